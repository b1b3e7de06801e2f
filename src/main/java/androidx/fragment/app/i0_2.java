package androidx.fragment.app;

import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.renvonix.markermagic.MainFragment;

/** The app's merged back callbacks, picked by case. */
public final class i0_2 extends OnBackPressedCallback {
    private final int kind;
    private final Object target;

    public i0_2(int kind, Object target) {
        super(true);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void handleOnBackPressed() {
        switch (kind) {
            case 2: {
                // MainFragment: the colour picker closes first, then the size bar; else back goes on.
                MainFragment fragment = (MainFragment) target;
                if (fragment.getBinding().colorPickerArea.getVisibility() == View.VISIBLE) {
                    fragment.hideColorPicker();
                    fragment.updatePreview();
                } else if (fragment.getBinding().sizebuttonbarLayout.getVisibility() == View.VISIBLE) {
                    fragment.getBinding().sizebuttonbarLayout.setVisibility(View.GONE);
                } else {
                    setEnabled(false);
                    fragment.requireActivity().onBackPressed();
                }
            } break;
        }
    }
}
