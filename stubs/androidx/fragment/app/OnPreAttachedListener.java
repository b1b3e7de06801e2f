// Stand-in for AndroidX's fragment pre-attach listener that registers a result launcher.
package androidx.fragment.app;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.concurrent.atomic.AtomicReference;

public class OnPreAttachedListener {
    private final Fragment fragment;
    private final RegistryProvider registryProvider;
    private final AtomicReference<Object> reference;
    private final ActivityResultContract contract;
    private final ActivityResultCallback callback;

    public OnPreAttachedListener(Fragment fragment, RegistryProvider registryProvider, AtomicReference<Object> reference,
            ActivityResultContract contract, ActivityResultCallback callback) {
        this.fragment = fragment;
        this.registryProvider = registryProvider;
        this.reference = reference;
        this.contract = contract;
        this.callback = callback;
    }

    /** Registers with the activity's registry and stores the launcher in the reference. */
    public void onPreAttached() {
        // Registers without a key, where AndroidX registers under a key built from the fragment
        // and a running count.
        ActivityResultLauncher launcher = registryProvider.getRegistry().register(contract, callback);
        reference.set(launcher);
    }
}
