package com.renvonix.magic.screen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.renvonix.magic.BrushProvider;
import com.renvonix.magic.MyView;

/**
 * The colour wheel over the picture: the angle from its centre picks the hue, the distance the
 * saturation. The lens marks the picked point; lifting the finger goes back to idle.
 */
public class ColorPickerScreen {
	private final MyView view;
	private final Drawable wheel;
	private final Drawable lens;
	private final int lensSize;
	private float lensX = -1;
	private float lensY;

	public ColorPickerScreen(Context context, MyView view, Drawable wheel, Drawable lens, BrushProvider brushProvider) {
		this.view = view;
		this.wheel = wheel;
		this.lens = lens;
		lensSize = (int) (32 * context.getResources().getDisplayMetrics().density);
	}

	private float radius() {
		return Math.min(view.getWidth(), view.getHeight()) * 0.4f;
	}

	public void drawOn(Canvas canvas) {
		float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f, r = radius();
		wheel.setBounds((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r));
		wheel.draw(canvas);
		float x = lensX < 0 ? cx : lensX, y = lensX < 0 ? cy : lensY;
		lens.setBounds((int) x - lensSize / 2, (int) y - lensSize / 2, (int) x + lensSize / 2, (int) y + lensSize / 2);
		lens.draw(canvas);
	}

	public void handleTouch(MotionEvent event) {
		float dx = event.getX() - view.getWidth() / 2f, dy = event.getY() - view.getHeight() / 2f;
		float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
		float saturation = Math.min(1f, (float) Math.hypot(dx, dy) / radius());
		// The colour brush, even while the eraser is the brush in use.
		view.getBitmapOwner().setBrushColor(Color.HSVToColor(new float[] {hue, saturation, 1f}));
		lensX = event.getX();
		lensY = event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP)
			view.setState(9);
	}
}
