/*
 * Handles back on MainFragment one layer at a time. An open colour picker is closed first and the
 * preview is updated; otherwise a visible size bar is hidden. Only when neither is showing does
 * the back go on to the activity. The callback starts enabled.
 */
package androidx.fragment.app;

import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.renvonix.markermagic.MainFragment;

/** MainFragment's back callbacks, merged and picked by case. */
public final class MainFragmentBackCallback extends OnBackPressedCallback {
    private final int kind;
    private final Object target;

    public MainFragmentBackCallback(int kind, Object target) {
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
                    // Disabled first so that the activity's onBackPressed passes back to the next
                    // handler and not into this callback again; it stays disabled afterwards.
                    setEnabled(false);
                    fragment.requireActivity().onBackPressed();
                }
            } break;
        }
    }
}
