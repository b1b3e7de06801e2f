// Stand-in for AndroidX's ActivityResultLauncher; a(input) launches.
package androidx.activity.result;

public abstract class ActivityResultLauncher {
    public abstract void a(Object input);
}
