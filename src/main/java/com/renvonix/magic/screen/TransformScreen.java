/*
 * Scales a loaded bitmap by the smaller of the width and height ratios, so that it fits inside the
 * view without cropping. The scaled copy becomes the view's photo background, and the view's state
 * is set to 9. drawOn centres the copy, and cancel drops it, so drawOn draws nothing after that.
 */
package com.renvonix.magic.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.renvonix.magic.EditorActivity;
import com.renvonix.magic.MyView;

/** Fits a loaded picture into the view, keeping its aspect, as the background photo. */
public class TransformScreen {
	private final MyView view;
	private Bitmap fitted;

	public TransformScreen(Context context, MyView view, EditorActivity host) {
		this.view = view;
	}

	public void loadBitmap(Bitmap bitmap, boolean animatedGif, int frame, int delay, boolean fromExternalApp) {
		// A 1080x1920 view and a 4000x3000 bitmap give min(0.27, 0.64) = 0.27, so the copy is
		// 1080x810.
		float scale = Math.min((float) view.getWidth() / bitmap.getWidth(), (float) view.getHeight() / bitmap.getHeight());
		// Math.max keeps each side at least 1 px, because createScaledBitmap rejects a zero size.
		fitted = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		view.setPhotoBitmapAsBackground(fitted);
		view.setState(9);
	}

	public void drawOn(Canvas canvas) {
		if (fitted != null)
			canvas.drawBitmap(fitted, (canvas.getWidth() - fitted.getWidth()) / 2f,
					(canvas.getHeight() - fitted.getHeight()) / 2f, null);
	}

	public void cancel() {
		fitted = null;
	}
}
