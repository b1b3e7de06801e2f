/*
 * rotation, density and fullscreen are static and shared across the process; the other fields
 * belong to one activity. The constructor records the current orientation. applySize takes a new
 * window size only when it differs, and sets dirty, which nothing in this class clears.
 */
package editor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public class DisplaySettings {
    public static int rotation;
    public static float density;
    public static boolean fullscreen;

    public Activity activity;
    public int orientation;
    public boolean landscape;
    public boolean dirty;
    public int screenWidth;
    public int screenHeight;
    public int appliedWidth;
    public int appliedHeight;

    public DisplaySettings(Activity activity) {
        this.activity = activity;
        orientation = activity.getResources().getConfiguration().orientation;
        // landscape is fixed at construction; applySize does not update it.
        landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Context context) {
        // The threshold is 600 dp of smallest width: a 411 dp phone gives false and an 800 dp
        // tablet gives true.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Makes w x h the applied and screen size; returns whether it differed from the applied one. */
    public boolean applySize(Activity activity, int w, int h) {
        // With an unchanged size, neither dirty nor the activity is touched.
        if (w == appliedWidth && h == appliedHeight) return false;
        this.activity = activity;
        // After this line the screen size and the applied size are equal.
        appliedWidth = screenWidth = w;
        appliedHeight = screenHeight = h;
        dirty = true;
        return true;
    }
}
