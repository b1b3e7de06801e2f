/*
 * Keeps the drawing as a list of done actions and a list of undone ones. It redraws a transparent
 * layer bitmap by replaying the done actions, and drawOn composes white, then the centred photo,
 * then the layer. A touch builds a Stroke that becomes an action on up or cancel, and any new
 * action empties the redo list. setSize must create the layer before anything is drawn on screen;
 * actions added earlier are kept and replayed by it. getHistory writes out only strokes, and
 * restoreHistory replays them.
 */
package com.renvonix.magic.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.view.MotionEvent;

import com.renvonix.magic.Brush;
import com.renvonix.magic.BrushProvider;
import com.renvonix.magic.EditorActivity;
import com.renvonix.magic.MyView;

import java.util.ArrayList;

/**
 * The picture: a drawing layer over a white background or a photo. Every stroke or added bitmap is
 * one step that can be undone and redone; the strokes can be written as text and read back.
 */
public class BitmapEditor implements BrushProvider {
	/** One step of the drawing. */
	private interface Action {
		void drawOn(Canvas canvas);
	}

	private static final class Stroke implements Action {
		final Brush brush;
		final ArrayList<Float> points = new ArrayList<>();

		Stroke(Brush brush) {
			// The brush is copied, so later changes of colour or size leave finished strokes
			// unchanged.
			this.brush = new Brush(brush.getType(), brush.getColor(), brush.getSize());
		}

		void add(float x, float y) {
			points.add(x);
			points.add(y);
		}

		@Override
		public void drawOn(Canvas canvas) {
			Path path = new Path();
			// A stroke needs at least one point. handleTouch adds one as soon as a stroke is made,
			// and restoreHistory keeps only lines with at least one x,y pair.
			path.moveTo(points.get(0), points.get(1));
			for (int i = 2; i < points.size(); i += 2)
				path.lineTo(points.get(i), points.get(i + 1));
			// A single touch gets a 0.1 px segment so the round cap draws a dot of the brush's
			// size.
			if (points.size() == 2)
				path.lineTo(points.get(0) + 0.1f, points.get(1));
			canvas.drawPath(path, brush.getPaint());
		}
	}

	public final MyView view;
	private final ArrayList<Action> actions = new ArrayList<>();
	private final ArrayList<Action> undone = new ArrayList<>();
	private final Brush colorBrush;
	private final Brush eraser;
	private boolean erasing;
	private Stroke current;
	private Bitmap layer;
	private Canvas layerCanvas;
	private Bitmap photo;
	private String savedHistory;

	public BitmapEditor(Context context, MyView view, EditorActivity host) {
		this.view = view;
		// 8 dp in pixels: at density 3.0, 24 px.
		int size = (int) (8 * context.getResources().getDisplayMetrics().density);
		colorBrush = new Brush(Brush.COLOR, Color.BLUE, size);
		eraser = new Brush(Brush.ERASER, Color.TRANSPARENT, size);
	}

	public void setSize(int w, int h) {
		// A zero or negative size is ignored and the existing layer is kept.
		if (w <= 0 || h <= 0) return;
		layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		layerCanvas = new Canvas(layer);
		redraw();
	}

	public BrushProvider getBrushProvider() {
		return this;
	}

	@Override
	public Brush getBrush() {
		return erasing ? eraser : colorBrush;
	}

	public Brush getCurrentBrush() {
		return getBrush();
	}

	public int getBrushSize() {
		return getBrush().getSize();
	}

	public int getBrushColor() {
		return colorBrush.getColor();
	}

	public void setBrushColor(int color) {
		colorBrush.setColor(color);
	}

	public void setEraser(boolean on) {
		erasing = on;
		// The eraser takes the colour brush's size each time it is switched on or off.
		eraser.setSize(colorBrush.getSize());
		view.updateButtons();
	}

	public boolean isErasing() {
		return erasing;
	}

	public void loadBitmap(Bitmap bitmap, boolean animatedGif, int frame, int delay, boolean fromExternalApp) {
		setPhotoBitmapAsBackground(bitmap);
	}

	/** A new, empty picture. */
	public void setNew(int delay) {
		actions.clear();
		undone.clear();
		photo = null;
		redraw();
	}

	public boolean canUndo() {
		return !actions.isEmpty();
	}

	public boolean canRedo() {
		return !undone.isEmpty();
	}

	public void undo() {
		// Undo and redo move the last item between the two lists. After undoing A then B, undone
		// is [B, A], and redo brings back A first.
		if (canUndo())
			undone.add(actions.remove(actions.size() - 1));
		redraw();
	}

	public void redo() {
		if (canRedo())
			actions.add(undone.remove(undone.size() - 1));
		redraw();
	}

	public void setPhotoBitmapAsBackground(Bitmap bitmap) {
		photo = bitmap;
		// The photo is not an action, so undo leaves it; only setNew or another photo replaces it.
		view.invalidate();
	}

	/** Draws the bitmap over the picture as one step. */
	public void addBitmap(final Bitmap bitmap, int save, int transparent, boolean force) {
		add(canvas -> canvas.drawBitmap(bitmap, 0, 0, null));
	}

	private void add(Action action) {
		actions.add(action);
		// A new step empties the redo list.
		undone.clear();
		// The step is drawn only onto a layer that exists; otherwise setSize replays it later.
		if (layerCanvas != null)
			action.drawOn(layerCanvas);
		view.updateButtons();
		view.invalidate();
	}

	public void drawOn(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		if (photo != null)
			canvas.drawBitmap(photo, (canvas.getWidth() - photo.getWidth()) / 2f,
					(canvas.getHeight() - photo.getHeight()) / 2f, null);
		if (layer != null)
			canvas.drawBitmap(layer, 0, 0, null);
	}

	/** A stroke with the brush in use; on up it becomes a step and the view goes back to idle. */
	public void handleTouch(MotionEvent event) {
		// A move that arrives with no stroke under way also starts one.
		if (event.getAction() == MotionEvent.ACTION_DOWN || current == null) {
			current = new Stroke(getBrush());
		}
		current.add(event.getX(), event.getY());
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			Stroke stroke = current;
			current = null;
			add(stroke);
			view.returnToIdle();
		} else if (layerCanvas != null) {
			// Only the layer is redrawn while the finger moves; the buttons change on up.
			rebuildLayer();
			current.drawOn(layerCanvas);
			view.invalidate();
		}
	}

	/** The picture as it is saved: background, photo and drawing. */
	public Bitmap getBitmapWithoutActions() {
		// The layer must exist, so setSize has to have run first.
		Bitmap picture = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
		drawOn(new Canvas(picture));
		return picture;
	}

	/** The strokes as text, a line each: type, colour, size, then the points. */
	public String getHistory() {
		StringBuilder text = new StringBuilder();
		for (Action action : actions) {
			if (!(action instanceof Stroke))
				continue;
			Stroke stroke = (Stroke) action;
			// Each line reads type, colour, size, x, y and so on, for example "0 -16776961 24 10.0
			// 20.0" for a blue dot. Added bitmaps are not written out.
			text.append(stroke.brush.getType()).append(' ').append(stroke.brush.getColor()).append(' ')
					.append(stroke.brush.getSize());
			for (Float value : stroke.points)
				text.append(' ').append(value);
			text.append('\n');
		}
		return text.toString();
	}

	public void setHistory(String history) {
		savedHistory = history;
	}

	public String getSavedHistory() {
		return savedHistory;
	}

	public void restoreHistory(String history) {
		savedHistory = null;
		actions.clear();
		undone.clear();
		// Lines with fewer than five fields are skipped, and an odd value at the end is dropped.
		// Text that is not a number throws NumberFormatException out of this method.
		for (String line : history.split("\n")) {
			String[] parts = line.trim().split(" ");
			if (parts.length < 5)
				continue;
			Stroke stroke = new Stroke(new Brush(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
					Integer.parseInt(parts[2])));
			for (int i = 3; i + 1 < parts.length; i += 2)
				stroke.add(Float.parseFloat(parts[i]), Float.parseFloat(parts[i + 1]));
			actions.add(stroke);
		}
		redraw();
	}

	private void rebuildLayer() {
		if (layer == null)
			return;
		// Cleared to transparent so that the photo and the white background show through where
		// nothing is drawn.
		layer.eraseColor(Color.TRANSPARENT);
		for (Action action : actions)
			action.drawOn(layerCanvas);
	}

	private void redraw() {
		rebuildLayer();
		view.updateButtons();
		view.invalidate();
	}
}
