/*
 * Hosts the app's main screen. onCreate settles device type, orientation, display statics and
 * stored version keys, then builds the AppState that every later callback reads, so no other
 * callback may run before it. Back, configuration, multi-window, trackball, focus, permission and
 * lifecycle events become numeric screen states and refresh flags on that state, with 9 as the
 * screen that back and resume return to. Activity results with request code 5 load a picked image,
 * scale it to the area left by the bar and hand it to the editor; code 6 turns lock mode off and
 * saves it. onCreate and onDestroy also add and release one reference on BeltaNexApp.
 */
package com.renvonix.markermagic;

import androidx.activity.RelayoutTask;
import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import bar.BarState;

import common.AlbumItem;
import common.MultiWindowSupport;
import common.Utils;

import device.DeviceInfo;

import editor.DisplaySettings;
import editor.ImageEditor;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Executors;

import storage.StorageHelper;

import ui.AppState;

public class MainActivity extends AppCompatActivity {
    public AppState state;
    /**
     * Set in onCreate and onPause and cleared by the next focus change, which then marks the bar
     * for refresh once.
     */
    public boolean focusPending;
    /**
     * These three keys live in the "MyPreferences" file, not in the default shared preferences.
     */
    public final String lastSavedIdKey = "lastSavedID";
    public final String versionKey = "version";
    public final String startedVersionKey = "startedWithVersion";

    /**
     * Request code 5 is an image pick, 6 a lock-off confirmation, and any other code only sets
     * screen state 2 without a refresh.
     */
    @Override
    public final void onActivityResult(int rc, int rs, Intent data) {
        super.onActivityResult(rc, rs, data);

        switch (rc) {
            case 5: {
                final AppState st = state;
                final ImageEditor edit = st.editor;
                AlbumItem imgr = null;
                // On cancel or missing data imgr stays null, so only the switch to screen 9 below
                // runs.
                if (data != null && rs != RESULT_CANCELED) {
                    imgr = new AlbumItem(null);
                    final Uri fileUri = data.getData();
                    imgr.uri = fileUri;

                    // ratio is the short side over the long side of the area left once the bar
                    // height is taken off, so it is at most 1 whichever way the device is held; a
                    // 1920x1080 area gives 1080/1920 = 0.5625.
                    final int maxWidth = edit.state.rootView.getWidth();
                    final int maxHeight = edit.state.rootView.getHeight() - st.bar.barHeight;
                    float ratio1 = (float)maxWidth / maxHeight;
                    float ratio2 = (float)maxHeight / maxWidth;
                    float ratio = (maxWidth > maxHeight) ? ratio2 : ratio1;

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels
                    // are allocated, so the size is known before a sample size is chosen.
                    opts.inJustDecodeBounds = true;
                    int sampleSize = 1;
                    boolean rotate = false;
                    Bitmap bmp = null;

                    try {
                        if (imgr.uri != null)
                            try (InputStream in = st.context.getContentResolver().openInputStream(imgr.uri)) {
                                BitmapFactory.decodeStream(in, null, opts);
                            }
                        else
                            BitmapFactory.decodeFile(((File)null).getPath(), opts);

                        int srcHeight = opts.outHeight;
                        int srcWidth = opts.outWidth;
                        final boolean landscapeDevice = st.display.landscape;

                        // Images that don't match the device orientation get turned and subsampled
                        if (landscapeDevice) {
                            // A square image counts as landscape here because of >=. When turning,
                            // the sample size comes from the image width and the area height,
                            // since after the turn the width lies along the height.
                            if (srcWidth >= srcHeight) {
                                sampleSize = 1;
                                rotate = false;
                            } else {
                                rotate = true;
                                sampleSize = Utils.calculateSampleSize(srcWidth, maxHeight);
                            }
                        } else {
                            if (srcWidth >= srcHeight) {
                                rotate = true;
                                sampleSize = Utils.calculateSampleSize(srcWidth, maxHeight);
                            } else {
                                sampleSize = 1;
                                rotate = false;
                            }
                        }

                        // A fresh Options object turns inJustDecodeBounds off again, so this
                        // second pass returns pixels; the stream is reopened because the first one
                        // was read and closed.
                        opts = new BitmapFactory.Options();
                        opts.inSampleSize = sampleSize;

                        if (imgr.uri != null)
                            try (InputStream in = st.context.getContentResolver().openInputStream(imgr.uri)) {
                                bmp = BitmapFactory.decodeStream(in, null, opts);
                            }
                        else
                            bmp = BitmapFactory.decodeFile(((File)null).getPath(), opts);

                        // srcRatio is built the same short-over-long way as ratio, so comparing
                        // them tells whether the image is thinner than the area whatever its
                        // orientation.
                        final float srcRatio =
                                (srcWidth > srcHeight) ? (float)srcHeight / srcWidth : (float)srcWidth / srcHeight;

                        // Sizes here are given before the turn, so width and height are swapped
                        // against the area. For a 1080x1920 area (ratio 0.5625) and a 4000x3000
                        // source (srcRatio 0.75), the second inner branch gives 4000 / (3000 /
                        // 1080) = 1440 by 1080, which once turned is 1080x1440 and fills the
                        // width. Targets use the original source size, so the sample size does not
                        // change the result.
                        if (rotate) {
                            if (srcRatio < ratio) {
                                if (srcWidth < srcHeight)
                                    bmp = Bitmap.createScaledBitmap(
                                            bmp, (int)(srcWidth / (srcHeight / (float)maxWidth)), maxWidth, false);
                                else
                                    bmp = Bitmap.createScaledBitmap(
                                            bmp, maxHeight, (int)(srcHeight / (srcWidth / (float)maxHeight)), false);
                            } else {
                                if (srcWidth < srcHeight)
                                    bmp = Bitmap.createScaledBitmap(
                                            bmp, maxHeight, (int)(srcHeight / (srcWidth / (float)maxHeight)), false);
                                else
                                    bmp = Bitmap.createScaledBitmap(
                                            bmp, (int)(srcWidth / (srcHeight / (float)maxWidth)), maxWidth, false);
                            }
                        } else {
                            // Example for a 1080x1920 area (ratio 0.5625): a 3000x4000 source
                            // (0.75) fits the width, giving 1080x1440. A 1000x4000 source (0.25)
                            // fits the height, giving 480x1920. On a landscape area the sides
                            // swap: a source thinner than the area fits the width.
                            if ((srcRatio < ratio) == (srcWidth < srcHeight))
                                bmp = Bitmap.createScaledBitmap(
                                        bmp, (int)(srcWidth / (srcHeight / (float)maxHeight)), maxHeight, false);
                            else
                                bmp = Bitmap.createScaledBitmap(
                                        bmp, maxWidth, (int)(srcHeight / (srcWidth / (float)maxWidth)), false);
                        }

                        // The copy is mutable and uses RGB_565, two bytes per pixel with no alpha.
                        if (bmp != null)
                            bmp = bmp.copy(Bitmap.Config.RGB_565, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    imgr.bitmap = bmp;
                    imgr.needsRotation = rotate;
                }
                if (imgr != null && imgr.bitmap != null) {
                    final Bitmap bmp = imgr.bitmap;
                    final boolean rotated = imgr.needsRotation;
                    // The editor is reset for the new image: not dirty, this image as source, the
                    // rotation read in onCreate, and its default mode kept as the previous mode.
                    edit.dirty = false;
                    edit.source = bmp;
                    edit.rotation = DisplaySettings.rotation;
                    edit.mode = 1;
                    edit.previousMode = edit.defaultMode;

                    final DisplaySettings settings = edit.settings;

                    // Calculate default offset to view.
                    //
                    edit.result = Bitmap.createBitmap(
                            settings.screenWidth,
                            settings.screenHeight - edit.state.bar.barHeight,
                            ImageEditor.DEFAULT_CONFIG);
                    // Centering offsets for the unturned case; the subtraction is halved in
                    // integer arithmetic, so an odd gap drops half a pixel. A 1080x1440 source on
                    // a 1080x1776 result gives x 0 and y 168.
                    float x = (edit.result.getWidth() - edit.source.getWidth()) / 2;
                    float y = (edit.result.getHeight() - edit.source.getHeight()) / 2;

                    edit.canvas = new Canvas(edit.result);
                    edit.canvas.drawColor(edit.backgroundColor);
                    if (rotated) {
                        int sourceWidth = bmp.getWidth(), sourceHeight = bmp.getHeight();

                        final int currentWidth = settings.screenWidth;
                        final int currentHeight = settings.screenHeight - edit.state.bar.barHeight;

                        // The turn pivots on the center of a box at least as large as the turned
                        // source and the result. A 1440x1080 source on a 1080x1776 result gives a
                        // 1080x1776 box, margins -180 and 348 and pivot (540, 888); the source
                        // then spans x -180 to 1260 and y 348 to 1428, centered on the pivot, and
                        // after a 90 degree turn it covers 1080x1440 centered in the result.
                        final int imageWidth = Math.max(sourceHeight, currentWidth);
                        final int imageHeight = Math.max(sourceWidth, currentHeight);

                        final float marginWidth = (imageWidth - sourceWidth) / 2.0f;
                        final float marginHeight = (imageHeight - sourceHeight) / 2.0f;

                        final float angle = settings.landscape ? -90f : 90f;
                        final float rotateAxisX = imageWidth / 2.0f;
                        final float rotateAxisY = imageHeight / 2.0f;

                        // save and restore keep the rotation to this one draw; black replaces the
                        // background color behind a turned image.
                        edit.canvas.save();
                        edit.canvas.drawColor(Color.BLACK);
                        edit.canvas.rotate(angle, rotateAxisX, rotateAxisY);
                        edit.canvas.drawBitmap(bmp, marginWidth, marginHeight, null);
                        edit.canvas.restore();
                    } else {
                        edit.canvas.drawBitmap(edit.source, x, y, null);
                    }

                    // The editor's source becomes a copy of the composed screen-sized result, so
                    // the scaled bitmap is no longer referenced by the editor and is recycled
                    // after the preview update.
                    edit.source = Bitmap.createBitmap(edit.result);

                    edit.preview.update();
                    bmp.recycle();
                }
                // Runs for code 5 whether or not an image was loaded.
                st.setScreen(9);
            } break;
            case 6: {
                AppState s = state;
                // Only RESULT_OK turns the lock off; all three flags are written together with
                // apply, which saves in the background.
                if (rs == RESULT_OK) {
                    s.lockActive = false;
                    MainActivity activity = s.activity;
                    SharedPreferences prefs = activity.getSharedPreferences("MyPreferences", MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putBoolean("lockActive", s.lockActive);
                    edit.putBoolean("pickImageDisabled", s.pickImageDisabled);
                    edit.putBoolean("appPinEnabled", s.appPinEnabled);
                    edit.apply();

                    if (s.isLockTaskActive()) {
                        // pinningInProgress is read and cleared in the next onResume.
                        s.pinningInProgress = true;

                        try {
                            activity.stopLockTask();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        s.showMessage(R.string.lock_off);
                    }
                }
            } break;
            default:
                state.screenState = 2;
        }
    }

    @Override
    public final void onBackPressed() {
        AppState st = state;
        // The checks short-circuit, so refreshDisplay is only called when none of the screen or
        // dialog checks hold, and its result then decides whether the press counts as handled.
        boolean handled = st.screenState == 8
                || st.screenState == 6 || st.screenState == 15
                || (st.dialog != null && st.dialog.type == 1) || st.refreshDisplay();
        if (handled) {
            st = state;
            // Go back to default screen
            if (st.screenState == 8) {
                // State 8 is left by setting the field directly rather than through setScreen,
                // then the state and bar are flagged for refresh.
                st.screenState = 9;
                st.refresh();
                st.needsRefresh = true;
                st.bar.needsRefresh = true;
            } else if (st.screenState == 6) {
                st.setScreen(9);
                st.refresh();
            } else if (st.screenState == 15) {
                // The overlay view is removed from the main layout before leaving state 15.
                ViewGroup g = st.activity.findViewById(R.id.main);
                g.removeView(st.overlayView);
                st.setScreen(9);
                st.refresh();
            } else if (st.dialog != null && !st.dialog.backPressed) {
                // A dialog's first back press only sets backPressed; a later press on screen 9
                // with that flag already set changes nothing, yet the event is still consumed.
                st.dialog.backPressed = true;
            } else if (st.screenState != 9) {
                st.setScreen(9);
                st.refresh();
            }
        } else {
            // Only unhandled presses reach the superclass's default behavior.
            super.onBackPressed();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        if (MultiWindowSupport.supported) {
            MultiWindowSupport.impl.notifyConfigChanged(this);
        }

        int init = this.getRequestedOrientation();
        int currentOrientation = this.getResources().getConfiguration().orientation;
        int rotation = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE))
                               .getDefaultDisplay()
                               .getRotation();

        AppState st = state;
        final int orientation = config.orientation;
        // The display is refreshed before its previous orientation is read and replaced.
        st.refreshDisplay();
        final DisplaySettings display = st.display;
        final int prevOrientation = display.orientation;
        display.orientation = orientation;
        final int currentConfigOrient = display.activity.getResources().getConfiguration().orientation;
        display.landscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        display.dirty = true;

        // One relayout is posted 500 ms later on an actual orientation change; while
        // relayoutScheduled stays set, further changes post nothing.
        if (prevOrientation != display.orientation && !st.relayoutScheduled) {
            st.pendingRelayout = true;
            st.relayoutScheduled = true;
            RelayoutTask r = new RelayoutTask(10, st);
            st.rootView.postDelayed(r, 500);
        }

        // Device type 0 is the type stored when DisplaySettings.isTablet returned true in
        // onCreate; in portrait it locks the current orientation.
        if (DeviceInfo.deviceType == 0 && currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Apply standard theme
        setTheme(R.style.AppBaseTheme);
        // setTheme comes before super.onCreate so the theme applies to the views created
        // afterwards.
        super.onCreate(savedInstanceState);

        BeltaNexApp app = (BeltaNexApp)getApplication();
        // release clears the singleton when the last activity goes, so a later activity in the
        // same process puts the Application object back and restores its executor and handler.
        if (BeltaNexApp.instance == null) {
            BeltaNexApp.instance = app; // Set instance
            // Ensure executor is available (may have been shut down previously)
            if (app.executor == null || app.executor.isShutdown()) {
                app.executor = Executors.newFixedThreadPool(1);
            }
            // Ensure mainHandler is present
            if (app.mainHandler == null) {
                app.mainHandler = Utils.createMainHandler(Looper.getMainLooper());
            }
        }
        if (BeltaNexApp.instance != null) {
            // One increment per activity, paired with BeltaNexApp.release in onDestroy.
            BeltaNexApp.instance.refCount++;
        }

        // The initial multi-window flag is kept so onMultiWindowModeChanged can act only when it
        // changes.
        DeviceInfo.inMultiWindow =
                MultiWindowSupport.supported ? MultiWindowSupport.impl.notifyConfigChanged(this) : false;

        this.getRequestedOrientation();
        int currentOrientation = this.getResources().getConfiguration().orientation;

        int rotation = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE))
                               .getDefaultDisplay()
                               .getRotation();
        // This static rotation is what a newly picked image later copies into the editor.
        DisplaySettings.rotation = rotation;

        WindowManager manager =
                (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        Configuration config = this.getResources().getConfiguration();
        int screenRotation = manager.getDefaultDisplay().getRotation();

        int screenWidthDefault = this.getResources().getDisplayMetrics().widthPixels;
        int screenHeightDefault = this.getResources().getDisplayMetrics().heightPixels;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();

        // The type is stored in the default preferences under "devicetype"; -1 means not yet
        // decided, so the guess below runs once and then stays: 0 when isTablet is true, 1 for a
        // large screen layout, 2 otherwise.
        DeviceInfo.deviceType = prefs.getInt("devicetype", -1);

        if (DeviceInfo.deviceType == -1) {
            // Guess by size

            if (DisplaySettings.isTablet(this)) {
                edit.putInt("devicetype", 0).apply();
                DeviceInfo.deviceType = 0;
            } else {
                int screenSize =
                        (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
                boolean isLarge = screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE;

                if (isLarge) {
                    edit.putInt("devicetype", 1).apply();
                    DeviceInfo.deviceType = 1;
                } else {
                    edit.putInt("devicetype", 2).apply();
                    DeviceInfo.deviceType = 2;
                }
            }
        }

        // Type 0 locks the current orientation when in portrait and otherwise forces portrait, so
        // it ends up in portrait either way.
        if (DeviceInfo.deviceType == 0) {
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DisplaySettings.density = metrics.density;

        // Fullscreen device
        DisplaySettings.fullscreen = prefs.getBoolean("usingFullscreen", false);

        SharedPreferences shared = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        // A missing version key means the version step below has never run; the firstTime flag
        // goes to the default preferences and is written synchronously with commit.
        int version = shared.getInt(versionKey, -1);

        if (version == -1) { // First launch
            edit.putBoolean("firstTime", false);
            edit.commit();
        }

        setContentView(R.layout.main);

        // The same flags are set again in onWindowFocusChanged whenever focus is gained.
        if (DisplaySettings.fullscreen) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }

        final String lastIDKey = lastSavedIdKey;
        shared = getSharedPreferences("MyPreferences", MODE_PRIVATE);

        int lastID = 1;
        if (shared.contains(lastIDKey)) {
            lastID = shared.getInt(lastIDKey, 1);
        }

        // Read again from the same file; the value is unchanged since nothing has written
        // versionKey in between.
        version = shared.getInt(versionKey, -1); // Last used

        int info = -1;
        try {
            // If the lookup fails info stays -1, which is never above a stored version or the -1
            // default, so nothing is written. With 3 stored and 5 installed, version becomes 5;
            // startedWithVersion is only written when absent, so it keeps the first version
            // recorded.
            info = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        edit = shared.edit();

        if (info > version) {
            edit.putInt(versionKey, info);
            // No version yet? Otherwise written already and no need to care
            if (!shared.contains(startedVersionKey))
                edit.putInt(startedVersionKey, info);
        }

        edit.apply();

        // AppState is built last, after the preference and display statics above are set;
        // focusPending makes the first focus gain refresh the bar.
        state = new AppState(this);
        focusPending = true;
    }

    @Override
    public final void onDestroy() {
        try {
            // A failing dispose is only logged, so release still runs and the reference count
            // stays paired with onCreate.
            state.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
        BeltaNexApp.release();
        super.onDestroy();
    }

    @Override
    public final void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration config) {
        // The two-argument overload exists only from API 26, so older versions skip the super
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            super.onMultiWindowModeChanged(isInMultiWindowMode, config);

        int init = this.getRequestedOrientation();
        int currentOrientation = this.getResources().getConfiguration().orientation;
        int rotation = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE))
                               .getDefaultDisplay()
                               .getRotation();

        boolean isCurrentlyMultiwindow = false;
        if (MultiWindowSupport.supported)
            isCurrentlyMultiwindow = MultiWindowSupport.impl.notifyConfigChanged(this);

        // Resizing happens only when the multi-window flag flips; the saved size is reapplied
        // after the stored values are zeroed. The refresh flags below are set on every call.
        if (isCurrentlyMultiwindow != DeviceInfo.inMultiWindow) {
            DeviceInfo.inMultiWindow = isCurrentlyMultiwindow;
            final AppState st = state;
            st.refreshDisplay();
            final DisplaySettings display = st.display;
            int width = display.appliedWidth;
            int height = display.appliedHeight;
            display.appliedWidth = 0;
            display.appliedHeight = 0;
            display.applySize(st.activity, width, height);
        }

        state.needsRefresh = true;
        state.bar.needsRefresh = true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The next focus change after resuming then marks the bar for refresh.
        focusPending = true;
    }

    @Override
    public final void onRequestPermissionsResult(int rc, String[] permissions, int[] grants) {
        switch (rc) {
            // Only the first result is checked, and an empty array, which Android delivers when
            // the request is interrupted, is ignored. Codes 2 and 3 share one handler.
            case 1:
                if (grants.length > 0 && grants[0] == PackageManager.PERMISSION_GRANTED)
                    StorageHelper.onGranted(state);
                break;

            case 2:
            case 3:
                if (grants.length > 0 && grants[0] == PackageManager.PERMISSION_GRANTED)
                    state.onPermissionGranted();
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Resuming returns to screen 9 unless the state is 3.
        if (state.screenState != 3)
            state.setScreen(9);

        state.refresh();
        state.rootView.setVisibility(View.VISIBLE);

        final AppState st = state;

        // With lock on and pinning enabled, lock task mode is started if not already active, and a
        // failure shows a message. With pinning off, the lock message shows unless
        // pinningInProgress is set.
        if (st.lockActive) {
            if (st.appPinEnabled) {
                if (!st.isLockTaskActive()) {
                    st.pinningInProgress = true;

                    try {
                        st.activity.startLockTask();
                    } catch (Exception e) {
                        st.showMessage(R.string.pinning_app_failed);
                        e.printStackTrace();
                    }
                }
            } else if (!st.pinningInProgress) {
                st.showMessage(R.string.lock_on);
            }
        }

        // Cleared on every resume, so the flag only affects the resume right after it was set.
        st.pinningInProgress = false;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();

        if (state != null) {
            // Stopping marks a type-1 dialog as if back had been pressed.
            if (state.dialog != null && state.dialog.type == 1)
                state.dialog.backPressed = true;
        }
    }

    @Override
    public final boolean onTrackballEvent(MotionEvent event) {
        AppState s = state;
        // Trackball input in state 3 switches to state 2; returning false leaves the event
        // unconsumed.
        if (s.screenState == 3) {
            s.screenState = 2;
            s.refresh();
        }

        return false;
    }

    @Override
    public final void onWindowFocusChanged(boolean gained) {
        super.onWindowFocusChanged(gained);

        if (focusPending) {
            focusPending = false;

            BarState bs = state.bar;
            bs.needsRefresh = true;
        }

        // The latest focus value is kept on the state whether focus was gained or lost.
        state.focused = gained;

        if (gained && DisplaySettings.fullscreen) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}
