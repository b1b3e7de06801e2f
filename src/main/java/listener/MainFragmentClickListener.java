/*
 * One listener per button, and the int code chosen at construction picks the action in onClick.
 * The codes run 0 to 11, and any other code does nothing. Size codes map onto selectSize's
 * numbers, and the other codes toggle panels or call BeltaNex's undo, redo and new-drawing
 * methods. Code 7 requests the image permission.
 */
package listener;

import android.Manifest;
import android.os.Build;
import android.view.View;

import com.renvonix.markermagic.MainFragment;
import com.renvonix.markermagic.markerkotlin.ColorPickerView;

/** The click of one of MainFragment's buttons, by its action code. */
public class MainFragmentClickListener implements View.OnClickListener {
    private final MainFragment fragment;
    private final int code;

    public MainFragmentClickListener(MainFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        switch (code) {
            // On a hide, hideColorPicker runs before updatePreview. On a show, the callback is set
            // before the picker becomes visible.
            case 0: {
                ColorPickerView picker = fragment.getBinding().colorPickerArea;
                if (picker.getVisibility() == View.VISIBLE) {
                    fragment.hideColorPicker();
                    fragment.updatePreview();
                } else {
                    picker.setCallBack(fragment.getBeltaNex().tool);
                    picker.setVisibility(View.VISIBLE);
                }
            } break;
            case 3: {
                View bar = fragment.getBinding().sizebuttonbarLayout;
                // GONE also frees the bar's layout space.
                bar.setVisibility(bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            } break;
            case 4: fragment.getBeltaNex().undo(); break;
            case 5: fragment.getBeltaNex().redo(); break;
            case 6: fragment.getBeltaNex().newDrawing(); break;
            case 7:
                // From API 33 (TIRAMISU) on, image access needs READ_MEDIA_IMAGES rather than
                // READ_EXTERNAL_STORAGE.
                fragment.getPermissionLauncher().launch(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            // Codes 8 to 11 give sizes 1 to 4; for example, 8 - 7 = 1.
            case 8: case 9: case 10: case 11: fragment.selectSize(code - 7); break;
            // Codes 1 and 2 give sizes 5 and 6 (1 + 4 = 5).
            case 1: case 2: fragment.selectSize(code + 4); break;
        }
    }
}
