/*
 * Robolectric tests of MainActivityKotlin's drawing screen and its image album. start() builds and
 * sets up the activity, and most tests then act on views found by id. drag() feeds a down, two
 * moves and an up; pixel() renders a view to read a colour; backgroundPixel() reads the
 * colour-preview bitmap. The nested Images provider fakes the media store for these tests and for
 * SizeSelectActivityTest, and its names array drives both the album rows and which ids fail to
 * open. openAlbum() registers it, grants the image permission and waits on the app executor and
 * main looper before the grid is read.
 */
package com.renvonix.markermagic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityKotlinTest {
    private ActivityController<MainActivityKotlin> controller;
    private MainActivityKotlin activity;

    private void start() {
        controller = Robolectric.buildActivity(MainActivityKotlin.class).setup();
        activity = controller.get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void drag(View view, float x1, float y1, float x2, float y2) {
        // All four events share one timestamp and only the positions change, with a midpoint move
        // between start and end; equal start and end points make it a tap, as
        // albumScrollsToItsLastImage uses.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private static int pixel(View view, int x, int y) {
        // The view must already have a non-zero laid-out size, since createBitmap rejects zero
        // dimensions.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static int backgroundPixel(View view, int x, int y) {
        // Throws ClassCastException if the background is not a BitmapDrawable and
        // NullPointerException while none is set, so previewWaitsHalfASecond checks for null
        // before its 500 ms idle.
        return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(x, y);
    }

    @Test
    public void startShowsMainFragmentWithEveryViewBound() throws Exception {
        start();
        MainFragment fragment = new MainFragment();
        // Inflates with no container; every public field of the resulting binding must then be
        // non-null.
        fragment.onCreateView(activity.getLayoutInflater(), null);
        for (java.lang.reflect.Field field : fragment.getBinding().getClass().getFields())
            assertNotNull(field.getName(), field.get(fragment.getBinding()));
        assertEquals(48, activity.beltaNexKotlin.buttonBarHeight);
    }

    @Test
    public void layoutWithoutAViewFailsNamingIt() {
        start();
        // Returns the real layout with draw_view removed; cloneInContext returns this, so any
        // clone made during inflation keeps the removal.
        LayoutInflater inflater = new LayoutInflater(activity) {
            @Override
            public LayoutInflater cloneInContext(android.content.Context context) {
                return this;
            }

            @Override
            public View inflate(int resource, ViewGroup root, boolean attach) {
                View view = activity.getLayoutInflater().inflate(resource, root, attach);
                ((ViewGroup) view).removeView(view.findViewById(R.id.draw_view));
                return view;
            }
        };
        // Binding then fails with a NullPointerException whose message ends with the missing
        // view's id name.
        NullPointerException e = assertThrows(NullPointerException.class, () -> new MainFragment().onCreateView(inflater, null));
        assertTrue(e.getMessage(), e.getMessage().endsWith("id/draw_view"));
    }

    @Test
    public void strokesDrawUndoRedoAndClear() {
        start();
        View draw = view(R.id.draw_view);
        // Two horizontal strokes from x=50 to x=250, at y=100 and y=200; x=150 is mid-stroke.
        drag(draw, 50, 100, 250, 100);
        drag(draw, 50, 200, 250, 200);
        // The stroke's own row reads dark grey and the row 6 px below it reads yellow, in both
        // strokes.
        assertEquals(Color.DKGRAY, pixel(draw, 150, 100));
        assertEquals(Color.YELLOW, pixel(draw, 150, 106));
        assertEquals(Color.YELLOW, pixel(draw, 150, 206));
        // Undo removes only the later stroke at y=200; redo brings it back, and btn_new clears the
        // canvas to white.
        view(R.id.btn_undo).performClick();
        assertEquals(Color.WHITE, pixel(draw, 150, 206));
        assertEquals(Color.YELLOW, pixel(draw, 150, 106));
        view(R.id.btn_redo).performClick();
        assertEquals(Color.YELLOW, pixel(draw, 150, 206));
        view(R.id.btn_new).performClick();
        assertEquals(Color.WHITE, pixel(draw, 150, 100));
    }

    @Test
    public void sizeButtonsSetTheSizeAndHideTheBar() {
        start();
        int[] buttons = {R.id.btn_size_1, R.id.btn_size_2, R.id.btn_size_3, R.id.btn_size_4, R.id.btn_size_5, R.id.btn_size_6};
        // The test holds the tool's Paint object and reads its width after each pick, so each pick
        // must change this same object.
        Paint marker = activity.beltaNexKotlin.tool.markerPaint;
        for (int size = 1; size <= 6; size++) {
            view(R.id.btn_size).performClick();
            assertEquals(View.VISIBLE, view(R.id.sizebuttonbar_layout).getVisibility());
            view(buttons[size - 1]).performClick();
            // Button n sets the stroke width to 6n; for example, button 3 gives 18.
            assertEquals(6f * size, marker.getStrokeWidth(), 0.01f);
            assertEquals(View.GONE, view(R.id.sizebuttonbar_layout).getVisibility());
            // Samples x=24 at y = 24 + min(24, 6n) - 3, so size 1 reads y=27 and sizes 4 to 6 all
            // read y=45; each sample must be yellow.
            assertEquals(Color.YELLOW, backgroundPixel(view(R.id.btn_color_back), 24, 24 + Math.min(24, 6 * size) - 3));
        }
    }

    @Test
    public void colourPickerPicksAndBackClosesIt() {
        start();
        com.renvonix.markermagic.markerkotlin.ColorPickerView picker =
                (com.renvonix.markermagic.markerkotlin.ColorPickerView) view(R.id.color_picker_area);
        view(R.id.btn_color).performClick();
        // Idling lets the work posted by the click show the picker before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, picker.getVisibility());
        // While the picker is open, it reports colours straight to the tool object.
        assertSame(activity.beltaNexKotlin.tool, picker.callBack);
        // Drags along the top edge from x=10 to a third of the width; closing with btn_color then
        // leaves the tool green and clears the callback.
        drag(picker, 10, 0, picker.getWidth() / 3f, 0);
        view(R.id.btn_color).performClick();
        assertEquals(View.GONE, picker.getVisibility());
        assertNull(picker.callBack);
        assertEquals(Color.GREEN, activity.beltaNexKotlin.tool.markerPaint.getColor());
        // The preview pixel at (24, 34) follows the new colour.
        assertEquals(Color.GREEN, backgroundPixel(view(R.id.btn_color_back), 24, 34));

        // Back closes the open picker, then the size bar, and only with neither open does it
        // finish the activity.
        view(R.id.btn_color).performClick();
        activity.onBackPressed();
        assertEquals(View.GONE, picker.getVisibility());
        view(R.id.btn_size).performClick();
        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.sizebuttonbar_layout).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewWaitsHalfASecond() {
        start();
        // There is no preview background right after start; it appears once 500 ms of main-looper
        // time pass, dark grey at (24, 24) and yellow at (24, 40).
        assertNull(view(R.id.btn_color_back).getBackground());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View back = view(R.id.btn_color_back);
        assertEquals(Color.DKGRAY, backgroundPixel(back, 24, 24));
        assertEquals(Color.YELLOW, backgroundPixel(back, 24, 40));
    }

    @Test
    public void destroyReleasesTheApp() {
        // A MainActivity is set up and destroyed first; starting the Kotlin activity after it
        // still gives a live app instance, whose executor this activity's destroy then shuts down.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        start();
        BeltaNexApp app = BeltaNexApp.instance;
        assertFalse(app.executor.isShutdown());
        controller.pause().stop().destroy();
        assertTrue(app.executor.isShutdown());
    }

    /**
     * Fake media provider. Every query, whatever its arguments, returns one row per entry of names
     * with _id i+1 and _display_name names[i]. openFile serves a blank 400x300 PNG for any id
     * whose name is not bad. call() answers any method with SCANNED under EXTRA_STREAM, getType
     * always says image/png, and the write methods change nothing.
     */
    public static class Images extends ContentProvider {
        public static final Uri SCANNED = Uri.parse("content://media/external/images/media/99");
        /**
         * Static and shared by both test classes; each test assigns it before the provider is
         * queried.
         */
        public static String[] names = {};

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(android.content.Intent.EXTRA_STREAM, SCANNED);
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_display_name"});
            // Ids start at 1, so five names give ids 1 to 5, and openFile maps id N back to
            // names[N-1].
            for (int i = 0; i < names.length; i++) cursor.addRow(new Object[] {i + 1, names[i]});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // A name equal to bad makes opening fail, which the album test uses to drop one image.
            if ("bad".equals(names[(int) ContentUris.parseId(uri) - 1])) throw new FileNotFoundException();
            try {
                // Each open writes a fresh temp file, and any failure while writing it surfaces as
                // IllegalStateException rather than FileNotFoundException.
                File file = File.createTempFile("image", ".png");
                Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The menu button must ask for READ_MEDIA_IMAGES, and the request is then answered with a
     * grant.
     */
    private ViewGroup openAlbum(String... names) throws Exception {
        Images.names = names;
        Robolectric.setupContentProvider(Images.class, "media");
        start();
        view(R.id.btn_menu).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // An empty task is submitted to the app executor and waited on, then the main looper is
        // idled, so work started by the grant can finish and post its results before the grid is
        // read.
        BeltaNexApp.instance.executor.submit(() -> {}).get();
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewGroup) view(R.id.recycler_view);
    }

    @Test
    public void refusedPermissionStaysOnTheDrawing() {
        start();
        view(R.id.btn_menu).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A denied grant keeps the drawing view and never shows the album grid.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(view(R.id.recycler_view));
        assertNotNull(view(R.id.draw_view));
    }

    @Test
    public void heldPermissionOpensTheAlbumAtOnce() {
        // With the permission already held, the menu shows the album at once, with no request
        // round-trip.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        start();
        view(R.id.btn_menu).performClick();
        assertNotNull(view(R.id.recycler_view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void albumShowsEveryImageAndBackReturns() throws Exception {
        // The bad entry fails to open, so five names give four cells, a, b, c and d in order,
        // which puts b.png in cell 1.
        ViewGroup grid = openAlbum("a.png", "bad", "b.png", "c.png", "d.png");
        assertEquals(4, grid.getChildCount());
        // Cells are 96 px high, and the 400-wide served image yields a thumbnail 200 wide.
        assertEquals(96, grid.getChildAt(1).getHeight());
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) grid.getChildAt(1)).getDrawable()).getBitmap();
        assertEquals(200, thumbnail.getWidth());
        assertEquals("b.png", grid.getChildAt(1).getContentDescription());

        ShadowLog.clear();
        // Tapping cell 2 and long-pressing cell 3 each log under tag MM with that item's name.
        grid.getChildAt(2).performClick();
        grid.getChildAt(3).performLongClick();
        assertEquals("onClick, item:c.png", ShadowLog.getLogsForTag("MM").get(0).msg);
        assertEquals("onLongClcik, item:d.png", ShadowLog.getLogsForTag("MM").get(1).msg);

        // Back from the album restores the drawing screen and keeps the activity running.
        activity.onBackPressed();
        assertNull(view(R.id.recycler_view));
        assertNotNull(view(R.id.draw_view));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void albumScrollsToItsLastImage() throws Exception {
        // Only the last of 30 names is set; the others stay null but are still returned as rows.
        String[] names = new String[30];
        names[29] = "last.png";
        ViewGroup grid = openAlbum(names);
        // Drags far upward to scroll the grid to its end, then taps 9 px above its bottom edge at
        // x=300, which must land on the last cell.
        drag(grid, 50, 400, 50, -1000);
        ShadowLog.clear();
        drag(grid, 300, grid.getHeight() - 9, 300, grid.getHeight() - 9);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onClick, item:last.png", ShadowLog.getLogsForTag("MM").get(0).msg);
    }
}
