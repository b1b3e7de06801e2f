/*
 * Builds a horizontally scrolling row at the bottom of MyView's FrameLayout parent. It holds a
 * BrushBack preview and then buttons that call into MyView. updateButtons brings undo, redo, the
 * eraser and the preview in line with the editor's state. A size choice view is placed just above
 * the bar and taken away again by handleSizeModeTouch. MyView must already be in a FrameLayout
 * when this is built.
 */
package com.renvonix.magic.screen;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.renvonix.magic.BrushProvider;
import com.renvonix.magic.EditorActivity;
import com.renvonix.magic.MyView;

/**
 * The row of buttons over the bottom of MyView, with a BrushBack that shows the brush in use. The
 * size choice shows above it while the view is in mode 7.
 */
public class ButtonBar {
	private final MyView view;
	private final BrushProvider brushProvider;
	private final FrameLayout parent;
	private final HorizontalScrollView bar;
	private final Button undo;
	private final Button redo;
	private final Button eraser;
	private final BrushBack brushBack;
	private View sizeChoice;
	private boolean ready;

	public ButtonBar(Context context, final MyView view, BrushProvider brushProvider, final EditorActivity host) {
		this.view = view;
		this.brushProvider = brushProvider;
		// The cast needs MyView to be attached to a FrameLayout already.
		parent = (FrameLayout) view.getParent();
		LinearLayout row = new LinearLayout(context);
		row.setBackgroundColor(Color.DKGRAY);
		// 48 dp in pixels, used for both the square brush preview and the bar's height: 96 px at
		// density 2.0.
		int height = (int) (48 * context.getResources().getDisplayMetrics().density);
		brushBack = new BrushBack(context);
		brushBack.setProvider(brushProvider);
		row.addView(brushBack, new LinearLayout.LayoutParams(height, height));
		undo = add(row, "Undo", v -> view.undo());
		redo = add(row, "Redo", v -> view.redo());
		add(row, "New", v -> view.setNew(0));
		add(row, "Color", v -> {
			view.setButtonVisibility(false);
			view.enterMode(8);
		});
		add(row, "Size", v -> view.enterMode(7));
		// Turns the eraser on or off from its current state.
		eraser = add(row, "Eraser", v -> view.setEraser(!view.getBitmapOwner().isErasing()));
		add(row, "Filter", v -> view.switchState(6));
		add(row, "Image", v -> view.pickImage());
		add(row, "Save", v -> view.switchState(11));
		add(row, "Info", v -> view.enterMode(6));
		bar = new HorizontalScrollView(context);
		bar.addView(row);
		parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
		// Sets the buttons' state as soon as the bar exists.
		updateButtons();
	}

	private static Button add(LinearLayout row, String text, View.OnClickListener listener) {
		Button button = new Button(row.getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		row.addView(button);
		return button;
	}

	public void setSize(int w, int h) {
		// The bar is ready only when both sides are positive.
		ready = w > 0 && h > 0;
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isOverBar(float y) {
		// The bar sits at the bottom over the view. For a view 1000 px high with a 96 px bar, y
		// values from 904 down count as on the bar.
		return bar.getVisibility() == View.VISIBLE && y >= view.getHeight() - bar.getHeight();
	}

	public void setButtonsVisible(boolean visible) {
		bar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void updateButtons() {
		undo.setEnabled(view.getBitmapOwner().canUndo());
		redo.setEnabled(view.getBitmapOwner().canRedo());
		eraser.setSelected(view.getBitmapOwner().isErasing());
		brushBack.updateBrush(brushProvider.getBrush());
		brushBack.invalidate();
	}

	/** Shows the size choice above the bar, in place of an earlier one. */
	public void showSizeChoice(View choice) {
		// Any earlier choice is removed first, so only one shows.
		parent.removeView(sizeChoice);
		sizeChoice = choice;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		// A bottom margin equal to the bar's height places the choice right above the bar.
		params.bottomMargin = bar.getLayoutParams().height;
		parent.addView(choice, params);
	}

	/** Closes the size choice and goes back to idle. */
	public void handleSizeModeTouch() {
		// The buttons are brought up to date after leaving the size choice, so the preview shows
		// the brush as it is now.
		parent.removeView(sizeChoice);
		sizeChoice = null;
		view.returnToIdle();
		updateButtons();
	}
}
