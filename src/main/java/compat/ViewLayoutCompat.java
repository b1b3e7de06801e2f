/*
 * Wraps View.isLaidOut, which is true once the view has gone through a layout since it was last
 * attached.
 */
package compat;

import android.view.View;

public final class ViewLayoutCompat {
    private ViewLayoutCompat() {}

    public static boolean isLaidOut(View view) {
        return view.isLaidOut();
    }
}
