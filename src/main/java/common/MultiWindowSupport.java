/*
 * supported is true from API 24 (N), the level where Activity.isInMultiWindowMode exists. impl is
 * one shared instance.
 */
package common;

import android.app.Activity;
import android.os.Build;

public class MultiWindowSupport {
    public static final boolean supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    public static final MultiWindowSupport impl = new MultiWindowSupport();

    /** Whether the activity is in multi-window mode now. */
    public boolean notifyConfigChanged(Activity activity) {
        // This method was added in API 24, so the call fails on older devices; check supported
        // first.
        return activity.isInMultiWindowMode();
    }
}
