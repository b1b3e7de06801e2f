// Stand-in for AndroidX's fragment result launcher (merged name e_2): launches through the one
// registered when the fragment was attached.
package androidx.activity.result;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.Fragment;

import java.util.concurrent.atomic.AtomicReference;

public class e_2 extends ActivityResultLauncher {
    private final AtomicReference<Object> reference;

    public e_2(Fragment fragment, AtomicReference<Object> reference, ActivityResultContract contract, int kind) {
        this.reference = reference;
    }

    @Override
    public void a(Object input) {
        ActivityResultLauncher launcher = (ActivityResultLauncher) reference.get();
        if (launcher == null)
            throw new IllegalStateException("Operation cannot be started before fragment is in created state");
        launcher.a(input);
    }
}
