/*
 * A custom View that hands its drawing, size changes and touches to one ViewCallback held in a
 * field, and does nothing itself when that field is null. Since the callback can be swapped at any
 * time, each handler reads the field once into a local. Once a callback is set, every touch is
 * consumed and followed by a redraw request.
 */
package com.renvonix.markermagic.markerkotlin;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import callback.ViewCallback;

public final class ColorPickerView extends View {
    /**
     * Null until one of the setters runs; setCallBack and setMCallBack write this same field, so
     * the last call wins.
     */
    public ViewCallback callBack;

    public ColorPickerView(Context context, AttributeSet attrs) {
       super(context, attrs);
    }

    public final void setCallBack(@NonNull ViewCallback callBack) {
        this.callBack = callBack;
    }

    public final ViewCallback getMCallBack() {
        return this.callBack;
    }

    public final void setMCallBack(ViewCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        // With no callback the canvas is left as the View base class drew it.
        ViewCallback callback = this.callBack;
        if (callback != null) {
            callback.draw(canvas);
        }

    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        ViewCallback callback = this.callBack;
        if (callback != null) {
            // The old width and height are dropped, so the callback sees only the new size.
            callback.sizeChanged(width, height);
        }

    }

    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent event) {
        ViewCallback callback = this.callBack;
        if (callback != null) {
            // The callback's result is ignored; the touch is always consumed.
            callback.touch(event);
            // Requests a fresh onDraw so the callback can show whatever the touch changed.
            this.invalidate();
            return true;
        } else {
            // Returning false on a down event makes Android stop delivering the rest of that
            // gesture to this view.
            return false;
        }
    }
}
