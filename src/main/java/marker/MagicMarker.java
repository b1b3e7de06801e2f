/*
 * touch builds the current Stroke through down, move and up. On up the stroke is committed to
 * strokes, the redo stack is cleared, and the picture is rebuilt by replaying every stroke on
 * white. draw shows that bitmap with any unfinished stroke on top. undo and redo move the last
 * stroke between the two lists. Until sizeChanged gives a valid size there is no bitmap, so redraw
 * only invalidates drawView, and drawView must be set for any screen update.
 */
package marker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import callback.ViewCallback;

import com.renvonix.markermagic.MainActivityKotlin;
import com.renvonix.markermagic.markerkotlin.DrawView;

import java.util.ArrayList;

/**
 * The drawing of DrawView: strokes drawn with the tool's marker paint under its pencil paint, kept
 * so that they can be undone and redone.
 */
public class MagicMarker implements ViewCallback {
    /**
     * The paints are copied when a stroke starts, so later colour or size changes in the tool
     * leave finished strokes as they were.
     */
    private static final class Stroke {
        final Path path;
        final Paint marker;
        final Paint pencil;

        Stroke(Path path, Paint marker, Paint pencil) {
            this.path = path;
            this.marker = new Paint(marker);
            this.pencil = new Paint(pencil);
        }

        void drawOn(Canvas canvas) {
            // The marker is drawn first and the pencil on top of it, along the same path.
            canvas.drawPath(path, marker);
            canvas.drawPath(path, pencil);
        }
    }

    public final MarkerTool tool;
    public DrawView drawView;
    public int buttonBarHeight;
    private final ArrayList<Stroke> strokes = new ArrayList<>();
    /**
     * The redo stack: the stroke undone last is redone first.
     */
    private final ArrayList<Stroke> undone = new ArrayList<>();
    private Stroke current;
    private Bitmap picture;

    public MagicMarker(MainActivityKotlin activity) {
        tool = new MarkerTool(activity);
    }

    @Override
    public void sizeChanged(int width, int height) {
        // A zero size is skipped, since createBitmap rejects it, and the old bitmap is kept.
        if (width < 1 || height < 1) return;
        // Strokes are replayed at their old coordinates on the new bitmap, without scaling.
        picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        redraw();
    }

    @Override
    public boolean touch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press replaces any unfinished stroke, which is then dropped.
                current = new Stroke(new Path(), tool.markerPaint, tool.pencilPaint);
                current.path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that comes without an earlier press is ignored.
                if (current != null) current.path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (current == null) break;
                current.path.lineTo(x, y);
                strokes.add(current);
                // A new stroke ends the redo history.
                undone.clear();
                current = null;
                // current is already null here, so draw shows only the rebuilt bitmap.
                redraw();
                break;
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (picture != null) canvas.drawBitmap(picture, 0, 0, null);
        // The unfinished stroke is drawn live without touching the bitmap.
        if (current != null) current.drawOn(canvas);
    }

    public void undo() {
        // With nothing to undo, no stroke moves, but the picture is still redrawn.
        if (!strokes.isEmpty()) undone.add(strokes.remove(strokes.size() - 1));
        redraw();
    }

    public void redo() {
        if (!undone.isEmpty()) strokes.add(undone.remove(undone.size() - 1));
        redraw();
    }

    /** Clears the picture; the strokes can no longer be redone. */
    public void newDrawing() {
        strokes.clear();
        undone.clear();
        redraw();
    }

    private void redraw() {
        if (picture != null) {
            // Every redraw erases the bitmap and replays all strokes, so its cost grows with the
            // number of strokes.
            picture.eraseColor(Color.WHITE);
            Canvas canvas = new Canvas(picture);
            for (Stroke stroke : strokes) stroke.drawOn(canvas);
        }
        if (drawView != null) drawView.invalidate();
    }
}
