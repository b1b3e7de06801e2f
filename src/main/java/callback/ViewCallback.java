package callback;

import android.graphics.Canvas;
import android.view.MotionEvent;

/** What a view hands on: its drawing, its size and its touches. */
public interface ViewCallback {
    void draw(Canvas canvas);

    void sizeChanged(int width, int height);

    boolean touch(MotionEvent event);
}
