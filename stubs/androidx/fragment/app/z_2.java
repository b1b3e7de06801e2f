// Stand-in for AndroidX's fragment host of an activity (merged name z_2): holds its manager.
package androidx.fragment.app;

public class z_2 {
    public final FragmentManager W = new FragmentManager();
}
