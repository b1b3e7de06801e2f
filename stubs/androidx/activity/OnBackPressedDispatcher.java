// Stand-in for AndroidX's OnBackPressedDispatcher: the newest enabled callback whose owner
// fragment shows its view takes a back press.
package androidx.activity;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class OnBackPressedDispatcher {
    private final ArrayList<Fragment> owners = new ArrayList<>();
    private final ArrayList<OnBackPressedCallback> callbacks = new ArrayList<>();

    public void addCallback(Fragment owner, OnBackPressedCallback callback) {
        owners.add(owner);
        callbacks.add(callback);
    }

    /** Whether a callback took the back press. */
    public boolean dispatch() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            if (callbacks.get(i).isEnabled() && owners.get(i).view != null) {
                callbacks.get(i).handleOnBackPressed();
                return true;
            }
        }
        return false;
    }
}
