// Stand-in for AndroidX's FragmentHostCallback, the fragment host of an activity: holds its
// manager.
package androidx.fragment.app;

public class FragmentHostCallback {
    public final FragmentManager mFragmentManager = new FragmentManager();
}
