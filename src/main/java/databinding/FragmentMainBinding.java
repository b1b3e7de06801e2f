/*
 * Holds final references to the views of fragment_main, passed in ready-made through the
 * constructor; the binding looks nothing up itself. MainFragment reads the fields by name, for
 * example MainFragmentClickListener reaches colorPickerArea and sizebuttonbarLayout through
 * getBinding().
 */
package databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renvonix.markermagic.markerkotlin.ColorPickerView;
import com.renvonix.markermagic.markerkotlin.DrawView;

/** The views of fragment_main, bound by MainFragment. */
public final class FragmentMainBinding {
    public final ConstraintLayout root;
    public final AppCompatImageButton btnColor;
    /**
     * Typed only as View, so only View methods are available on it without a cast.
     */
    public final View btnColorBack;
    public final AppCompatImageButton btnMenu;
    public final AppCompatImageButton btnNew;
    public final AppCompatImageButton btnRedo;
    public final AppCompatImageButton btnSize;
    /**
     * btnSize1 to btnSize6 are the six size buttons in the size bar.
     */
    public final AppCompatButton btnSize1;
    public final AppCompatButton btnSize2;
    public final AppCompatButton btnSize3;
    public final AppCompatButton btnSize4;
    public final AppCompatButton btnSize5;
    public final AppCompatButton btnSize6;
    public final AppCompatImageButton btnUndo;
    public final LinearLayoutCompat buttonbarLayout;
    /**
     * MainFragmentClickListener code 0 shows this picker after giving it the tool as its callback,
     * and hides it again on the next click.
     */
    public final ColorPickerView colorPickerArea;
    public final DrawView drawView;
    /**
     * MainFragmentClickListener code 3 toggles this bar between VISIBLE and GONE.
     */
    public final LinearLayoutCompat sizebuttonbarLayout;

    /**
     * The arguments are positional, and the runs of AppCompatImageButton and AppCompatButton share
     * a type each, so two swapped buttons still compile and would bind the wrong views.
     */
    public FragmentMainBinding(ConstraintLayout root, AppCompatImageButton btnColor, View btnColorBack,
            AppCompatImageButton btnMenu, AppCompatImageButton btnNew, AppCompatImageButton btnRedo,
            AppCompatImageButton btnSize, AppCompatButton btnSize1, AppCompatButton btnSize2,
            AppCompatButton btnSize3, AppCompatButton btnSize4, AppCompatButton btnSize5,
            AppCompatButton btnSize6, AppCompatImageButton btnUndo, LinearLayoutCompat buttonbarLayout,
            ColorPickerView colorPickerArea, DrawView drawView, LinearLayoutCompat sizebuttonbarLayout) {
        this.root = root;
        this.btnColor = btnColor;
        this.btnColorBack = btnColorBack;
        this.btnMenu = btnMenu;
        this.btnNew = btnNew;
        this.btnRedo = btnRedo;
        this.btnSize = btnSize;
        this.btnSize1 = btnSize1;
        this.btnSize2 = btnSize2;
        this.btnSize3 = btnSize3;
        this.btnSize4 = btnSize4;
        this.btnSize5 = btnSize5;
        this.btnSize6 = btnSize6;
        this.btnUndo = btnUndo;
        this.buttonbarLayout = buttonbarLayout;
        this.colorPickerArea = colorPickerArea;
        this.drawView = drawView;
        this.sizebuttonbarLayout = sizebuttonbarLayout;
    }
}
