/*
 * Robolectric tests of MainActivity, observed mostly through the AppState in activity.state and
 * through two preference stores, the private MyPreferences file and the default shared
 * preferences. start() builds and sets up the activity. picture() writes a PNG whose left half is
 * red and right half blue and returns its file URI. Tests feed that URI back through
 * onActivityResult with request code 5 to check how imports are scaled, centred and turned. Other
 * tests drive lock-task results and resume, back and trackball handling, configuration and
 * multi-window changes, permission results and destroy.
 */
package com.renvonix.markermagic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import device.DeviceInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import ui.AppState;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static SharedPreferences myPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    }

    private static SharedPreferences defaultPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String toast(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void startOnPhoneWritesVersionsAndShowsMain() {
        MainActivity activity = start();
        // On a default phone-sized device the first start writes devicetype 2, a firstTime entry
        // and version 1 under both version keys, then lands on state 9 with R.id.main as the
        // visible root.
        assertEquals(2, defaultPrefs().getInt("devicetype", -1));
        assertTrue(defaultPrefs().contains("firstTime"));
        assertEquals(1, myPrefs().getInt("version", -1));
        assertEquals(1, myPrefs().getInt("startedWithVersion", -1));
        assertEquals(9, activity.state.screenState);
        assertSame(activity.findViewById(R.id.main), activity.state.rootView);
        assertEquals(View.VISIBLE, activity.state.rootView.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h900dp-port")
    public void startOnTabletLocksOrientationAndHonoursFullscreen() {
        // Written before start so the first setup already reads it.
        defaultPrefs().edit().putBoolean("usingFullscreen", true).commit();
        MainActivity activity = start();
        // A sw600dp screen is recorded as devicetype 0 and gets a locked orientation.
        assertEquals(0, defaultPrefs().getInt("devicetype", -1));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, flags & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // The flags are cleared by hand; regaining focus sets fullscreen again and records the
        // focus in state.
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        assertTrue(activity.state.focused);
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN,
                activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private Uri picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The split is at width/2, so a 200-wide picture is red for x 0 to 99 and blue from 100.
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                bitmap.setPixel(x, y, x < width / 2 ? Color.RED : Color.BLUE);
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void pickedPortraitPictureIsScaledAndCentredCancelledNot() throws Exception {
        MainActivity activity = start();
        activity.state.screenState = 3;
        // After a cancelled result and an OK result without an intent, no result bitmap exists and
        // the state is back at 9.
        activity.onActivityResult(5, Activity.RESULT_CANCELED, new Intent());
        activity.onActivityResult(5, Activity.RESULT_OK, null);
        assertNull(activity.state.editor.result);
        assertEquals(9, activity.state.screenState);
        activity.state.screenState = 3;
        activity.onActivityResult(5, Activity.RESULT_OK, new Intent().setData(picture(200, 400)));
        Bitmap result = activity.state.editor.result;
        // The content fills the 320x470 window: 200x400 scaled to 235x470, centred.
        assertEquals(470, activity.state.rootView.getHeight());
        assertEquals(320, result.getWidth());
        assertEquals(470, result.getHeight());
        // Centring leaves (320 - 235) / 2 = 42.5 px of white on each side, so red spans about x
        // 42.5 to 160 and blue 160 to 277.5; the four samples fall in white, red, blue and white.
        assertEquals(Color.WHITE, result.getPixel(20, 235));
        assertEquals(Color.RED, result.getPixel(45, 235));
        assertEquals(Color.BLUE, result.getPixel(250, 235));
        assertEquals(Color.WHITE, result.getPixel(290, 235));
        // The unscaled source is kept as well, and the window background shows the result bitmap
        // itself.
        assertNotNull(activity.state.editor.source);
        assertSame(result, ((BitmapDrawable) activity.state.rootView.getBackground()).getBitmap());
        assertEquals(9, activity.state.screenState);
    }

    @Test
    public void pickedLandscapePictureIsTurned() throws Exception {
        MainActivity activity = start();
        // A 2000x1000 picture comes out turned: at x=160, rows above the middle row 235 read red
        // and rows below it read blue, so the original left half lies on top, while x=20 falls in
        // a black side margin.
        activity.onActivityResult(5, Activity.RESULT_OK, new Intent().setData(picture(2000, 1000)));
        Bitmap source = activity.state.editor.source;
        assertEquals(Color.BLACK, source.getPixel(20, 235));
        assertEquals(Color.RED, source.getPixel(160, 100));
        assertEquals(Color.BLUE, source.getPixel(160, 370));
        assertEquals(Color.RED, source.getPixel(160, 5));
    }

    @Test
    @Config(qualifiers = "land")
    public void wideLandscapePictureFitsTheWidth() throws Exception {
        MainActivity activity = start();
        // Given the 470-wide landscape window seen in the rotation test, 400x100 scaled by 1.175
        // fills 470 across and is about 117 rows high, centred about 101 rows down; so (235, 20)
        // is white margin and (465, 160) is in the blue right half.
        activity.onActivityResult(5, Activity.RESULT_OK, new Intent().setData(picture(400, 100)));
        assertEquals(Color.WHITE, activity.state.editor.source.getPixel(235, 20));
        assertEquals(Color.BLUE, activity.state.editor.source.getPixel(465, 160));
    }

    @Test
    public void unlockResultSavesFlagsAndStopsLockTask() {
        myPrefs().edit().putBoolean("lockActive", true).putBoolean("pickImageDisabled", true).commit();
        MainActivity activity = start();
        // Request code 6: a cancelled result leaves lockActive set.
        activity.onActivityResult(6, Activity.RESULT_CANCELED, null);
        assertTrue(myPrefs().getBoolean("lockActive", false));

        // An OK result turns the lock off but leaves pickImageDisabled as it was, writes
        // appPinEnabled and shows the lock_off toast.
        activity.onActivityResult(6, Activity.RESULT_OK, null);
        assertFalse(myPrefs().getBoolean("lockActive", true));
        assertTrue(myPrefs().getBoolean("pickImageDisabled", false));
        assertTrue(myPrefs().contains("appPinEnabled"));
        assertEquals(toast(R.string.lock_off), ShadowToast.getTextOfLatestToast());

        ActivityManager manager = activity.getSystemService(ActivityManager.class);
        // With lock-task mode running, the same OK result stops it and marks pinning as in
        // progress.
        activity.startLockTask();
        activity.onActivityResult(6, Activity.RESULT_OK, null);
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, manager.getLockTaskModeState());
        assertTrue(activity.state.pinningInProgress);

        // Request code 42, used nowhere else here, leaves the state at 2.
        activity.onActivityResult(42, Activity.RESULT_OK, null);
        assertEquals(2, activity.state.screenState);
    }

    @Test
    public void resumeWithLockPinsOrWarns() {
        // With the lock and pinning both enabled, start enters lock-task mode and pinning is not
        // left marked in progress.
        myPrefs().edit().putBoolean("lockActive", true).putBoolean("appPinEnabled", true).commit();
        MainActivity activity = start();
        ActivityManager manager = activity.getSystemService(ActivityManager.class);
        assertNotEquals(ActivityManager.LOCK_TASK_MODE_NONE, manager.getLockTaskModeState());
        assertFalse(activity.state.pinningInProgress);

        // With pinning off and no lock task running, a resume only warns with the lock_on toast.
        activity.stopLockTask();
        activity.state.appPinEnabled = false;
        controller.pause().resume();
        assertEquals(toast(R.string.lock_on), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackballAndBackLeaveScreensThenFinish() {
        MainActivity activity = start();
        AppState st = activity.state;
        // The trackball move is not consumed, and it moves state 3 to 2.
        st.screenState = 3;
        assertFalse(activity.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0)));
        assertEquals(2, st.screenState);
        // Back from states 8, 6 and 15 each returns to 9; from 8 it also flags screen and bar for
        // refresh, and from 15 it detaches the overlay view from the root.
        st.screenState = 8;
        activity.onBackPressed();
        assertEquals(9, st.screenState);
        assertTrue(st.needsRefresh && st.bar.needsRefresh);

        st.screenState = 6;
        activity.onBackPressed();
        assertEquals(9, st.screenState);

        st.overlayView = new View(activity);
        ((ViewGroup) st.rootView).addView(st.overlayView);
        st.screenState = 15;
        activity.onBackPressed();
        assertNull(st.overlayView.getParent());
        assertEquals(9, st.screenState);

        // An open dialog takes the back press as a flag on itself instead of finishing; back
        // finishes only once no dialog is set and the state is 9.
        st.dialog = new AppState.Dialog();
        st.dialog.type = 1;
        activity.onBackPressed();
        assertTrue(st.dialog.backPressed);
        assertFalse(activity.isFinishing());

        st.dialog = null;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationKeepsThePictureAndSchedulesOneRelayout() throws Exception {
        MainActivity activity = start();
        AppState st = activity.state;
        // The picture is imported first so the test can check that the same source bitmap survives
        // both changes.
        activity.onActivityResult(5, Activity.RESULT_OK, new Intent().setData(picture(200, 400)));
        Bitmap source = st.editor.source;
        RuntimeEnvironment.setQualifiers("+land");
        // The activity handles the change itself, keeping the same instance, and schedules a
        // relayout while recording the 470 px landscape width.
        controller.configurationChange();
        assertSame(activity, controller.get());
        assertTrue(st.relayoutScheduled && st.pendingRelayout && st.display.landscape);
        assertEquals(470, st.display.screenWidth);

        // The second change arrives 100 ms after the first; 400 ms later, 500 ms in all, every
        // relayout and refresh flag is clear and the width is back to 320.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(st.relayoutScheduled || st.pendingRelayout || st.needsRefresh);
        assertSame(source, st.editor.source);
        assertEquals(320, st.display.screenWidth);
        // The second change posted no relayout of its own.
        st.pendingRelayout = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(st.pendingRelayout);
    }

    @Test
    public void multiWindowFlipAppliesSizeAgain() {
        MainActivity activity = start();
        AppState st = activity.state;
        // dirty is cleared first so only this call could set it; reporting no multi-window while
        // not in it changes nothing.
        st.display.dirty = false;
        activity.onMultiWindowModeChanged(false, activity.getResources().getConfiguration());
        assertFalse(st.display.dirty);

        // Entering multi-window sets the static DeviceInfo flag, marks the display dirty, applies
        // the 320 px width again and requests a refresh of screen and bar.
        shadowOf(activity).setInMultiWindowMode(true);
        activity.onMultiWindowModeChanged(true, activity.getResources().getConfiguration());
        assertTrue(DeviceInfo.inMultiWindow);
        assertTrue(st.display.dirty);
        assertEquals(320, st.display.appliedWidth);
        assertTrue(st.needsRefresh && st.bar.needsRefresh);
    }

    @Test
    public void permissionResultsStartThePicker() {
        MainActivity activity = start();
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // Code 1 with an empty results array and code 2 with a denial both start nothing.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        activity.onRequestPermissionsResult(2, new String[0], new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        for (int code = 1; code <= 3; code++) {
            activity.onRequestPermissionsResult(code, new String[0], granted);
            org.robolectric.shadows.ShadowActivity.IntentForResult started =
                    shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(5, started.requestCode);
            assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
            assertEquals("image/*", started.intent.getType());
        }

        // With picking disabled, a grant starts nothing and shows the lock_on toast instead.
        activity.state.pickImageDisabled = true;
        activity.onRequestPermissionsResult(3, new String[0], granted);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(toast(R.string.lock_on), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void destroyDisposesAndReleasesTheApp() throws Exception {
        MainActivity activity = start();
        BeltaNexApp app = BeltaNexApp.instance;
        activity.onActivityResult(5, Activity.RESULT_OK, new Intent().setData(picture(40, 80)));
        Bitmap source = activity.state.editor.source;
        // Destroy recycles and drops the source bitmap, shuts down the app executor and clears the
        // static app instance.
        controller.pause().stop().destroy();
        assertTrue(source.isRecycled());
        assertNull(activity.state.editor.source);
        assertTrue(app.executor.isShutdown());
        assertNull(BeltaNexApp.instance);
    }
}
