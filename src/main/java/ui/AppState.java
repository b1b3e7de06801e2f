/*
 * Ties MainActivity to its DisplaySettings, which is sized from the window first, and to the
 * ImageEditor that uses it. It also reads three flags from the "MyPreferences" preferences.
 * setScreen records the screen and marks a refresh; refresh updates the editor preview,
 * invalidates the root view and clears both refresh flags. onPermissionGranted continues to
 * StorageHelper's image pick, and dispose recycles the editor's bitmaps.
 */
package ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.view.View;
import android.widget.Toast;

import bar.BarState;

import com.renvonix.markermagic.MainActivity;
import com.renvonix.markermagic.R;

import editor.DisplaySettings;
import editor.ImageEditor;

import storage.StorageHelper;

public class AppState {
    /** A dialog on the screen; nothing opens one yet. */
    public static class Dialog {
        public int type;
        public boolean backPressed;
    }

    public final MainActivity activity;
    public final Context context;
    public final DisplaySettings display;
    public final ImageEditor editor;
    public final BarState bar = new BarState();
    public final View rootView;
    /**
     * The screen starts at 9 until setScreen changes it.
     */
    public int screenState = 9;
    public Dialog dialog;
    public View overlayView;
    public boolean needsRefresh;
    public boolean focused;
    public boolean relayoutScheduled;
    public boolean pendingRelayout;
    public boolean pinningInProgress;
    public boolean lockActive;
    public boolean pickImageDisabled;
    public boolean appPinEnabled;

    public AppState(MainActivity activity) {
        this.activity = activity;
        this.context = activity;
        // This is looked up in the constructor, so the activity's content view must already be
        // set, or the lookup returns null.
        rootView = activity.findViewById(R.id.main);
        display = new DisplaySettings(activity);
        // The applied size starts at 0x0, so this first call stores the window size unless the
        // window is 0x0.
        refreshDisplay();
        editor = new ImageEditor(this);
        SharedPreferences prefs = activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        lockActive = prefs.getBoolean("lockActive", false);
        // A missing key defaults to false.
        pickImageDisabled = prefs.getBoolean("pickImageDisabled", false);
        appPinEnabled = prefs.getBoolean("appPinEnabled", false);
    }

    public void setScreen(int screen) {
        screenState = screen;
        needsRefresh = true;
    }

    public void refresh() {
        editor.preview.update();
        rootView.invalidate();
        needsRefresh = false;
        // The bar's refresh flag is cleared here too.
        bar.needsRefresh = false;
    }

    /** Applies the window's current size; returns whether that changed the applied size. */
    public boolean refreshDisplay() {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return display.applySize(activity, size.x, size.y);
    }

    public void showMessage(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public boolean isLockTaskActive() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A pinned task and a locked task both count as active.
        return manager.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
    }

    /** Goes on with the image pick that waited for the permission. */
    public void onPermissionGranted() {
        StorageHelper.onGranted(this);
    }

    public void dispose() {
        // Recycled bitmaps can no longer be drawn. Nulling the fields afterwards makes
        // Preview.update skip the result instead of drawing it.
        if (editor.source != null) editor.source.recycle();
        if (editor.result != null) editor.result.recycle();
        editor.source = null;
        editor.result = null;
        editor.canvas = null;
    }
}
