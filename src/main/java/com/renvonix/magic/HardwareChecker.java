package com.renvonix.magic;

import android.graphics.Canvas;

/** Whether a hardware canvas is too small to hold the view's picture. */
public class HardwareChecker {
	private final MyView view;

	private HardwareChecker(MyView view) {
		this.view = view;
	}

	public static HardwareChecker forView(MyView view) {
		return new HardwareChecker(view);
	}

	public boolean shouldWarn(Canvas canvas) {
		return canvas.isHardwareAccelerated() && (view.getWidth() > canvas.getMaximumBitmapWidth()
				|| view.getHeight() > canvas.getMaximumBitmapHeight());
	}
}
