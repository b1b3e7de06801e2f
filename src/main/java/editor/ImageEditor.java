/*
 * Holds the source and result bitmaps, the drawing canvas and the mode fields for one AppState. It
 * uses the same DisplaySettings object as the AppState. Preview shows the result as the root
 * view's background, and AppState.dispose recycles both bitmaps.
 */
package editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import ui.AppState;

public class ImageEditor {
    public static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;

    public final AppState state;
    public final DisplaySettings settings;
    public final Preview preview = new Preview();
    public Bitmap source;
    public Bitmap result;
    public Canvas canvas;
    public boolean dirty;
    public int rotation;
    public int mode;
    public int previousMode;
    public int defaultMode;
    public int backgroundColor = Color.WHITE;

    public ImageEditor(AppState state) {
        this.state = state;
        // Because this is the same object as state.display, AppState must build display before it
        // builds the editor.
        this.settings = state.display;
    }

    /**
     * An inner, non-static class, so it reads the enclosing editor's current result.
     */
    public class Preview {
        /** Shows the result in the root view. */
        public void update() {
            // A null result leaves the background unchanged, and every call wraps the result in a
            // new BitmapDrawable.
            if (result != null)
                state.rootView.setBackground(new BitmapDrawable(state.context.getResources(), result));
        }
    }
}
