// Stand-in for AndroidX's FragmentManager: the activity's fragments by id.
package androidx.fragment.app;

import android.util.SparseArray;

public class FragmentManager {
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public void add(int id, Fragment fragment) {
        fragments.put(id, fragment);
    }

    /** The fragment with this id, or null. */
    public Fragment findFragmentById(int id) {
        return fragments.get(id);
    }
}
