// Stand-in for AndroidX's provider of a fragment's result registry (its activity's).
package androidx.fragment.app;

import androidx.activity.result.ActivityResultRegistry;

public class RegistryProvider {
    private final Fragment fragment;

    public RegistryProvider(Fragment fragment) {
        this.fragment = fragment;
    }

    public ActivityResultRegistry getRegistry() {
        return fragment.requireActivity().registry;
    }
}
