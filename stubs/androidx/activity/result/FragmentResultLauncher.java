// Stand-in for AndroidX's fragment result launcher: launches through the one registered when the
// fragment was attached.
package androidx.activity.result;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.Fragment;

import java.util.concurrent.atomic.AtomicReference;

public class FragmentResultLauncher extends ActivityResultLauncher {
    private final AtomicReference<Object> reference;

    /**
     * Only the reference is kept; fragment, contract and kind are ignored, so there is no
     * getContract as in AndroidX.
     */
    public FragmentResultLauncher(Fragment fragment, AtomicReference<Object> reference, ActivityResultContract contract, int kind) {
        this.reference = reference;
    }

    @Override
    public void launch(Object input) {
        ActivityResultLauncher launcher = (ActivityResultLauncher) reference.get();
        if (launcher == null)
            throw new IllegalStateException("Operation cannot be started before fragment is in created state");
        launcher.launch(input);
    }
}
