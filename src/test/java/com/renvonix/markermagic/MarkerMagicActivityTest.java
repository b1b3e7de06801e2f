/*
 * Robolectric tests that run MarkerMagicActivity through its lifecycle and check the editor by
 * reading real pixels, since native graphics mode makes MyView's bitmap hold what was drawn.
 * start() builds and sets up the activity and stores it and its view in fields that every helper
 * reads, so each test calls it first, except the hardware-warning test, which builds its own
 * activity. Bar buttons are found by their text, and touches go straight to the view's
 * onTouchEvent. Results are read from mode values, pixels, preferences, started intents,
 * permission requests and the latest dialog. Robolectric gives each test a fresh application, so
 * preferences written in one test do not reach another.
 */
package com.renvonix.markermagic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import com.renvonix.magic.EditorActivity;
import com.renvonix.magic.HardwareWarningDialog;
import com.renvonix.magic.InfoDialog;
import com.renvonix.magic.MyView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkerMagicActivityTest {
    private ActivityController<MarkerMagicActivity> controller;
    private MarkerMagicActivity activity;
    private MyView view;

    /**
     * Runs the full create, start, resume and visible sequence; the helpers below throw a null
     * pointer exception if this has not run, because view is still null.
     */
    private void start() {
        controller = Robolectric.buildActivity(MarkerMagicActivity.class).setup();
        activity = controller.get();
        view = activity.view;
    }

    private Button button(String text) {
        // The row is the first child of the third child of the frame that holds the view; a
        // missing label throws AssertionError carrying that label, so the failing test names the
        // button.
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) view.getParent()).getChildAt(2)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++)
            if (row.getChildAt(i) instanceof Button && text.equals(((Button) row.getChildAt(i)).getText()))
                return (Button) row.getChildAt(i);
        throw new AssertionError(text);
    }

    private boolean touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0; the result is whether the view took the
        // event.
        return view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * A horizontal drag from x=50 to x=250 at height y, so the point (150, y) lies on the drawn
     * line.
     */
    private void stroke(float y) {
        touch(MotionEvent.ACTION_DOWN, 50, y);
        touch(MotionEvent.ACTION_MOVE, 250, y);
        touch(MotionEvent.ACTION_UP, 250, y);
    }

    private int pixel(int x, int y) {
        // Colours are compared as whole ARGB ints, so a pixel matches a Color constant only if its
        // alpha matches too.
        return view.getBitmapWithoutActions().getPixel(x, y);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void startShowsTheEditorAndSetsUpBilling() {
        start();
        assertEquals(9, view.mode);
        assertFalse(button("Undo").isEnabled());
        assertNotNull(activity.findViewById(R.id.ad));
        // The launch count is 1 on the first start because preferences begin empty in each test.
        assertEquals(1, app().getSharedPreferences("MyPreferences", 0).getInt(activity.launchCountKey, 0));
        assertNotNull(activity.iapHelper);
        assertTrue(activity.showAds && activity.billingAvailable && !activity.adsRemoved);
    }

    @Test
    public void removedAdsSkipBilling() {
        // The flag is written synchronously with commit() before start(), so the activity reads it
        // during setup.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("hasPromotion", true).commit();
        start();
        assertNull(activity.iapHelper);
        assertFalse(activity.showAds);
    }

    @Test
    public void drawingAndTheBarButtons() {
        start();
        // A touch at y=400 is refused, while one at y=100 is taken and holds mode 2 until the up
        // event.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 100, 400));
        assertTrue(touch(MotionEvent.ACTION_DOWN, 50, 100));
        assertEquals(2, view.mode);
        touch(MotionEvent.ACTION_MOVE, 250, 100);
        touch(MotionEvent.ACTION_UP, 250, 100);
        assertEquals(9, view.mode);
        assertTrue(button("Undo").isEnabled());
        assertEquals(Color.BLUE, pixel(150, 100));
        button("Undo").performClick();
        assertEquals(Color.WHITE, pixel(150, 100));
        button("Redo").performClick();
        assertEquals(Color.BLUE, pixel(150, 100));
        // An eraser stroke over the same line paints it white again.
        button("Eraser").performClick();
        stroke(100);
        assertEquals(Color.WHITE, pixel(150, 100));
        // After New there is nothing left to undo.
        button("New").performClick();
        assertFalse(button("Undo").isEnabled());
    }

    @Test
    public void colourPickerSetsTheBrushColour() {
        start();
        button("Eraser").performClick();
        button("Color").performClick();
        assertEquals(8, view.mode);
        // While the picker shows, the ad row is visible; after a pick it is hidden again and the
        // bar buttons come back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad).getVisibility());
        assertNotNull(activity.adView);
        touch(MotionEvent.ACTION_DOWN, 160 + 128, 207);
        touch(MotionEvent.ACTION_UP, 160 + 128, 207);
        assertEquals(Color.RED, view.getCurrentBrushColor());
        assertEquals(9, view.mode);
        assertTrue(view.buttonsVisible);
        assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
    }

    @Test
    public void sizeChoiceSetsTheBrushSize() {
        start();
        button("Size").performClick();
        assertEquals(7, view.mode);
        ViewGroup frame = (ViewGroup) view.getParent();
        // The size chooser is added as the last child of the view's parent; picking the sixth of
        // its six entries sets size 24 and removes the chooser from the layout.
        ViewGroup sizes = (ViewGroup) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals(6, sizes.getChildCount());
        sizes.getChildAt(5).performClick();
        assertEquals(24, view.getCurrentBrushSize());
        assertEquals(9, view.mode);
        assertNull(sizes.getParent());
    }

    @Test
    public void filterIsOneUndoableStep() {
        start();
        stroke(100);
        button("Filter").performClick();
        assertEquals(6, view.mode);
        // Both events of the filter tap are taken; afterwards the blue line reads yellow and the
        // untouched white area reads black, and one Undo brings back the blue.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 270, 207));
        assertTrue(touch(MotionEvent.ACTION_UP, 270, 207));
        assertEquals(Color.YELLOW, pixel(150, 100));
        assertEquals(Color.BLACK, pixel(150, 300));
        button("Undo").performClick();
        assertEquals(Color.BLUE, pixel(150, 100));
    }

    /**
     * Writes a 100 by 50 red PNG to a temp file and returns a result intent whose data is that
     * file's Uri.
     */
    private static Intent picture() throws Exception {
        File file = File.createTempFile("picture", ".png");
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    @Test
    public void pickedImageBecomesTheBackground() throws Exception {
        start();
        button("Image").performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // A cancelled result and an OK result under another request code both leave the picture
        // white.
        activity.onActivityResult(2, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(10001, Activity.RESULT_OK, picture());
        assertEquals(Color.WHITE, pixel(160, 207));
        // An OK result under code 2 puts red under the centre point but not at y=20, and the mode
        // returns to 9.
        activity.onActivityResult(2, Activity.RESULT_OK, picture());
        assertEquals(9, view.mode);
        assertEquals(Color.RED, pixel(160, 207));
        assertEquals(Color.WHITE, pixel(160, 20));
    }

    @Test
    public void saveWritesPicturesAndAsksForPermissionWhereNeeded() throws Exception {
        // Registers the test's Images provider under the media authority, so the save's MediaStore
        // calls reach it.
        Robolectric.setupContentProvider(MainActivityKotlinTest.Images.class, "media");
        start();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The first Save runs as API 28 and must bring a request for the storage permission; the
        // finally block restores 35 even if the click throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            button("Save").performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // File.list() gives null for a missing directory, so the directory is made before its
        // files are counted.
        dir.mkdirs();
        assertEquals(0, dir.list().length);
        // Granting under request code 3 writes the pending picture; the second Save, now at 35,
        // writes without asking, giving two files.
        activity.onRequestPermissionsResult(3, new String[0], new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, dir.list().length);
        button("Save").performClick();
        assertEquals(2, dir.list().length);
        assertEquals(9, view.mode);
        // The scan result arrives asynchronously, so this polls up to 100 times at 20 ms, about 2
        // seconds, before comparing.
        for (int i = 0; i < 100 && EditorActivity.scannedUri == null; i++) Thread.sleep(20);
        assertEquals(MainActivityKotlinTest.Images.SCANNED, EditorActivity.scannedUri);
    }

    @Test
    public void infoDialogOpensTheStoreAndTheUnpaidPurchase() {
        start();
        button("Info").performClick();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(info instanceof InfoDialog && info.isShowing());
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("http://market.android.com/search?q=pub:\"Renvonix\""),
                shadowOf(activity).getNextStartedActivity().getData());
        info.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.showAds);
    }

    @Test
    public void hardwareWarningShowsOnceAndCanBeSilenced() {
        // Built without setup(), so the view is not laid out by a window and gets its 320 by 414
        // size from the explicit layout call.
        activity = Robolectric.buildActivity(MarkerMagicActivity.class).create().start().resume().get();
        view = activity.view;
        view.layout(0, 0, 320, 414);
        // The canvas claims hardware acceleration and a maximum bitmap width of 100, below the
        // view's width of 320; drawing on it is expected to raise HardwareWarningDialog.
        Canvas small = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 100;
            }
        };
        view.draw(small);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof HardwareWarningDialog);
        // The neutral button stores disableHardwareCheck, and a second draw then opens no new
        // dialog, so the latest dialog stays the same object.
        warning.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("disableHardwareCheck", false));
        warning.dismiss();
        view.draw(small);
        assertSame(warning, ShadowDialog.getLatestDialog());
    }

    @Test
    public void drawingSurvivesRecreation() {
        start();
        stroke(100);
        // recreate() makes a new activity, so the fields are refreshed; idling lets work posted
        // during recreation run before the stroke is checked.
        activity = controller.recreate().get();
        view = activity.view;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLUE, pixel(150, 100));
    }

    @Test
    public void adsRebuildPauseAndGoWhenOwned() {
        start();
        activity.setAdVisible(true);
        LinearLayout row = activity.findViewById(R.id.ad);
        com.google.android.gms.ads.AdView first = activity.adView;
        // One load failure keeps the current AdView; a second replaces it with a new one that
        // becomes the row's only child.
        activity.onAdFailedToLoad(null, null);
        assertSame(first, activity.adView);
        activity.onAdFailedToLoad(null, null);
        assertNotSame(first, activity.adView);
        assertSame(activity.adView, row.getChildAt(0));
        assertEquals(1, row.getChildCount());
        activity.onAdLoaded(null, null);
        assertTrue(activity.lastAdTime > 0);
        // Pausing disables the AdView and resuming enables it again.
        controller.pause();
        assertFalse(activity.adView.isEnabled());
        controller.resume();
        assertTrue(activity.adView.isEnabled());

        // Marking mm_ad_001 owned and querying through the activity's listener turns ads off,
        // hides the row and stores hasRemovedAds.
        activity.iapHelper.markOwned("mm_ad_001");
        activity.iapHelper.queryPurchases(activity.purchaseListener);
        assertFalse(activity.showAds);
        assertEquals(View.GONE, row.getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("hasRemovedAds", false));
    }
}
