package common;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public final class Utils {
    private Utils() {}

    public static Handler createMainHandler(Looper looper) {
        return new Handler(looper);
    }

    /** The largest power of two that still leaves src / size at or above target. */
    public static int calculateSampleSize(int src, int target) {
        int size = 1;
        while (src / (size * 2) >= target) {
            size *= 2;
        }
        return size;
    }

    /** The view with the given id among root's descendants, or null. */
    public static View findChildViewById(View root, int id) {
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) return found;
        }
        return null;
    }
}
