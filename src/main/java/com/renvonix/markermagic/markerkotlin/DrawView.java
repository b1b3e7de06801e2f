/*
 * A custom View that passes drawing, size changes and touches to a swappable ViewCallback field,
 * and logs each size change. Unlike a view that always consumes touches, it returns the callback's
 * own answer. A redraw is requested after every delivered touch, whatever that answer is.
 */
package com.renvonix.markermagic.markerkotlin;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import callback.ViewCallback;

public final class DrawView extends View {
    /**
     * Stays null until a setter runs, and both setters write it; every handler below checks it
     * before use.
     */
    public ViewCallback callBack;

    public DrawView(Context context, AttributeSet attrs) {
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
        ViewCallback callback = this.callBack;
        if (callback != null) {
            callback.draw(canvas);
        }

    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // The log shows both the old and new sizes, and the old values are 0 on the first layout,
        // although the callback receives only the new ones.
        Log.d("MainView", "View.onSizeChanged: w:" + width + " h:" + height + " oldw:" + oldWidth + " oldh:" + oldHeight);
        ViewCallback callback = this.callBack;
        if (callback != null) {
            callback.sizeChanged(width, height);
        }

    }

    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent event) {
        ViewCallback callback = this.callBack;
        if (callback != null) {
            // Android keeps sending the rest of a gesture only if the down event returns true, so
            // the callback decides whether it tracks the drag.
            boolean handled = callback.touch(event);
            // Runs even when the callback declines the event, so the view is redrawn after every
            // touch.
            this.invalidate();
            return handled;
        } else {
            return false;
        }
    }
}
