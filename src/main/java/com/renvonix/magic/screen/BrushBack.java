/*
 * Draws a preview of a brush inside a frame inset by 4 dp on every side. For brushes of type 0 it
 * paints a black field with a ring in the brush color around a white disc, both sized from the
 * brush paint's stroke width; other types fall back to the ImageView's own drawable. setProvider
 * must run first, because until it sets ready, onDraw only applies the clip and draws nothing.
 * setBack and updateBrush later replace the brush being previewed.
 */
package com.renvonix.magic.screen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvonix.magic.Brush;
import com.renvonix.magic.BrushProvider;

public class BrushBack extends ImageView {

	/**
	 * Set only by setProvider; calling setBack alone leaves it false and the preview blank.
	 */
	private boolean ready;
	private BrushProvider brushProvider;
	Brush brush;
	private Paint innerPaint;
	private Paint outerPaint;
	private int color;

	public BrushBack(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BrushBack(Context context) {
		super(context);
	}

	public void setProvider(BrushProvider brushProvider) {
		ready = true;

		this.brushProvider = brushProvider;

		brush = this.brushProvider.getBrush();
		color = brush.getColor();
		outerPaint = new Paint();
		outerPaint.setColor(color);
		// The outer circle's radius is the stroke width plus 2 and the inner one's is the stroke
		// width, so a stroke of 10 gives a colored ring from radius 10 to 12 around a white disc.
		outerPaint.setStrokeWidth(brush.getPaint().getStrokeWidth() + 2);
		outerPaint.setStyle(Paint.Style.FILL);
		innerPaint = new Paint();
		innerPaint.setStrokeWidth(brush.getPaint().getStrokeWidth());
		innerPaint.setColor(Color.WHITE);
		innerPaint.setStyle(Paint.Style.FILL);
	}

	public void setBack(Brush brush) {
		this.brush = brush;
		outerPaint = new Paint();
		color = brush.getColor();
		outerPaint.setColor(color);
		outerPaint.setStrokeWidth(brush.getPaint().getStrokeWidth() + 2);
		outerPaint.setStyle(Paint.Style.FILL);
		innerPaint = new Paint();
		innerPaint.setStrokeWidth(brush.getSize());
		innerPaint.setColor(Color.WHITE);
		innerPaint.setStyle(Paint.Style.FILL);
		// Replaces the width taken from getSize two lines above, so as in setProvider the inner
		// radius follows the paint's stroke width.
		innerPaint.setStrokeWidth(brush.getPaint().getStrokeWidth());
		innerPaint.setColor(Color.WHITE);
		innerPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();
		float density = getContext().getResources().getDisplayMetrics().density;
		// With a density of 2 the clip starts 8 px in from each edge.
		canvas.clipRect(4 * density, 4 * density, getWidth() - (4 * density),
				getHeight() - (4 * density));
		if (ready) {
			if (brush.getType() == 0) {
				canvas.drawColor(Color.BLACK);
				canvas.save();
				// Stroke widths serve only as circle radii here; with FILL style no outline is
				// drawn.
				canvas.drawCircle(getWidth() / 2, getHeight() / 2,
						outerPaint.getStrokeWidth(), outerPaint);
				canvas.drawCircle(getWidth() / 2, getHeight() / 2,
						innerPaint.getStrokeWidth(), innerPaint);
				canvas.restore();
			} else {
				super.onDraw(canvas);
			}
		}
		canvas.restore();
	}

	/**
	 * Adjusts the existing paints in place: before setProvider or setBack they are null, and if
	 * the brush has no paint, only the brush and color fields change.
	 */
	public void updateBrush(Brush brush) {
		this.brush = brush;
		color = brush.getColor();
		if (outerPaint != null) {
			if (this.brush.getPaint() != null) {
				outerPaint.setColor(color);
				outerPaint.setStrokeWidth(this.brush.getPaint().getStrokeWidth() + 2);
				outerPaint.setStyle(Paint.Style.FILL);
			}
		}
		if (innerPaint != null) {
			if (this.brush.getPaint() != null) {
				innerPaint.setStrokeWidth(this.brush.getPaint().getStrokeWidth());
				innerPaint.setColor(Color.WHITE);
				innerPaint.setStyle(Paint.Style.FILL);
			}
		}
	}

}
