// Stand-in for AndroidX's provider of a fragment's result registry (its activity's).
package androidx.fragment.app;

import androidx.activity.result.ActivityResultRegistry;

public class o_2 {
    private final Fragment fragment;

    public o_2(Fragment fragment) {
        this.fragment = fragment;
    }

    public ActivityResultRegistry a() {
        return fragment.J().registry;
    }
}
