/*
 * Wraps an anti-aliased stroke Paint with round caps and joins, and the setters keep the colour
 * and size fields in step with it. An eraser paints with PorterDuff CLEAR, so its strokes clear
 * pixels to transparent. Its colour is forced to transparent when it is built.
 */
package com.renvonix.magic;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/** A brush: type 0 paints its colour, type 1 erases to the background. Size is in pixels. */
public class Brush {
	public static final int COLOR = 0;
	public static final int ERASER = 1;
	private final int type;
	private int color;
	private int size;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Brush(int type, int color, int size) {
		this.type = type;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		if (type == ERASER) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			color = Color.TRANSPARENT;
		}
		// The setters are used here so that the fields and the paint start out equal.
		setColor(color);
		setSize(size);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
		paint.setColor(color);
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
		// The stroke width is in pixels; a size of 0 gives a hairline one pixel wide.
		paint.setStrokeWidth(size);
	}

	public int getType() {
		return type;
	}

	public Paint getPaint() {
		return paint;
	}
}
