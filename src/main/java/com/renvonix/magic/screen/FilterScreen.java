/*
 * Draws three labelled boxes side by side across the middle fifth of the view's height, and on a
 * lift inside one box runs the picture through that box's colour matrix. NAMES and MATRICES pair
 * by index, so box i shows NAMES[i] and applies MATRICES[i]. The filtered copy is a new ARGB_8888
 * bitmap of the same size, passed to view.addBitmap at the origin, and every lift then sets the
 * view's state to 9.
 */
package com.renvonix.magic.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.renvonix.magic.EditorActivity;
import com.renvonix.magic.MyView;

/** Three filters offered over the picture; a tap on one applies it as one undoable step. */
public class FilterScreen {
	private static final String[] NAMES = {"Grey", "Sepia", "Invert"};
	/**
	 * Each row is a 4x5 ColorMatrix in row-major order, and each output channel is the weighted
	 * sum of R, G, B and A plus the last column. For Invert, a red of 200 becomes -200 + 255 = 55.
	 * The Grey weights sum to 1.0, so white stays white, while the Sepia weights sum to more than
	 * 1, so bright pixels clamp at 255.
	 */
	private static final float[][] MATRICES = {
			{0.3f, 0.59f, 0.11f, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1, 0},
			{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
			{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}};
	private final MyView view;
	private final Paint box = new Paint();
	private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FilterScreen(Context context, MyView view, EditorActivity host) {
		this.view = view;
		box.setColor(Color.DKGRAY);
		label.setColor(Color.WHITE);
		label.setTextAlign(Paint.Align.CENTER);
		label.setTextSize(18 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * The view is split into three equal columns with a 4 px inset on each side, spanning 40% to
	 * 60% of the height; width 900 and height 1000 give box 1 as (304, 400, 596, 600).
	 */
	private RectF choice(int i) {
		float w = view.getWidth() / 3f, h = view.getHeight();
		return new RectF(i * w + 4, h * 0.4f, (i + 1) * w - 4, h * 0.6f);
	}

	public void drawOn(Canvas canvas) {
		for (int i = 0; i < NAMES.length; i++) {
			RectF r = choice(i);
			canvas.drawRect(r, box);
			canvas.drawText(NAMES[i], r.centerX(), r.centerY(), label);
		}
	}

	/** Takes a press, and a lift on a choice; any lift goes back to idle. */
	public boolean handleTouch(MotionEvent event) {
		// A press is claimed without any other action; only the lift does work.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			return true;
		if (event.getAction() != MotionEvent.ACTION_UP)
			return false;
		int chosen = -1;
		// The insets keep the boxes apart, so at most one box contains the lift point.
		for (int i = 0; i < NAMES.length; i++)
			if (choice(i).contains(event.getX(), event.getY()))
				chosen = i;
		if (chosen >= 0) {
			Bitmap picture = view.getBitmapWithoutActions();
			Bitmap filtered = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
			Paint paint = new Paint();
			paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(MATRICES[chosen])));
			new Canvas(filtered).drawBitmap(picture, 0, 0, paint);
			view.addBitmap(filtered, 0, 0, false);
		}
		// The state is set on every lift, whether or not a box was hit.
		view.setState(9);
		return chosen >= 0;
	}
}
