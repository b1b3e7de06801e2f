/*
 * Owns the marker and pencil paints that MagicMarker copies into each stroke. As the picker's
 * callback, it draws a hue gradient from left to right, darkened toward black from top to bottom,
 * with a 48 dp swatch of the picked colour in the top-left corner. touch maps x to hue and y to
 * value. onColorPickerClosed copies the picked colour into markerPaint.
 */
package marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;

import callback.ViewCallback;

/**
 * The marker's paints, and the colour picker's palette: hue across, brightness down. A touch on
 * the palette picks a colour, which becomes the marker colour when the picker closes.
 */
public class MarkerTool implements ViewCallback {
    /**
     * Red at both ends closes the circle. With null positions the seven stops are spaced evenly,
     * 60 degrees of hue apart, which matches touch: x = width / 3 gives 120, which is green, the
     * third stop.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.RED};

    public final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pencilPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint palettePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final Paint pickedPaint = new Paint();
    private final float density;
    private int width;
    private int height;

    public MarkerTool(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[] {markerPaint, pencilPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }
        markerPaint.setColor(Color.YELLOW);
        pencilPaint.setColor(Color.DKGRAY);
        // The picked colour starts as the marker colour, so closing without a touch keeps the
        // marker yellow.
        pickedPaint.setColor(markerPaint.getColor());
        // Size 3 makes the marker 18 dp wide and the pencil 3 dp.
        setSize(3);
    }

    /** Size 1 to 6: the marker is 6 dp wide per step, the pencil 1 dp. */
    public void setSize(int size) {
        // At density 2, size 3 gives a 36 px marker and a 6 px pencil, so the pencil is always one
        // sixth of the marker's width.
        markerPaint.setStrokeWidth(6 * size * density);
        pencilPaint.setStrokeWidth(size * density);
    }

    public void onColorPickerClosed() {
        markerPaint.setColor(pickedPaint.getColor());
    }

    @Override
    public void sizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
        // Gradients are set in pixel coordinates, so both are rebuilt on every size change.
        palettePaint.setShader(new LinearGradient(0, 0, width, 0, HUES, null, Shader.TileMode.CLAMP));
        shadePaint.setShader(new LinearGradient(0, 0, 0, height, Color.TRANSPARENT, Color.BLACK,
                Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(0, 0, width, height, palettePaint);
        canvas.drawRect(0, 0, width, height, shadePaint);
        canvas.drawRect(0, 0, 48 * density, 48 * density, pickedPaint);
    }

    @Override
    public boolean touch(MotionEvent event) {
        // Before sizeChanged has given a size, touches are refused.
        if (width < 1 || height < 1) return false;
        // Clamping keeps touches outside the view within 0 to 360; x = width / 2 gives 180, which
        // is cyan.
        float hue = 360f * Math.min(1f, Math.max(0f, event.getX() / width));
        // The top edge gives full brightness; y = height / 4 gives a value of 0.75.
        float value = 1f - Math.min(1f, Math.max(0f, event.getY() / height));
        // x = width gives 360, which % 360 turns into red. Saturation is fixed at 1, so only full
        // colours and their darker shades can be picked.
        pickedPaint.setColor(Color.HSVToColor(new float[] {hue % 360f, 1f, value}));
        return true;
    }
}
