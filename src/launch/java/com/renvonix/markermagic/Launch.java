/*
 * Starts one activity under Robolectric with native graphics, lets its main looper run for a
 * second, draws the window's decor view into a bitmap saved as a PNG, and prints the visible view
 * tree and any alert dialog that is showing. The system properties activity and data choose the
 * class and the optional data URI. start drives the run and hands the root view to print, which
 * calls itself for each child.
 */
package com.renvonix.markermagic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts one activity under Robolectric (not a test): -Dactivity=NAME, optional -Ddata=URI. Writes
 * a PNG of its window to target/screens/ and prints the views it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "MainActivity");
        // A name without a dot is put in the app package, so "MainActivity" becomes
        // com.renvonix.markermagic.MainActivity; asSubclass throws ClassCastException for a class
        // that is not an Activity.
        Class<? extends Activity> type = Class.forName(name.contains(".") ? name
                : "com.renvonix.markermagic." + name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (System.getProperty("data") != null) intent.setData(Uri.parse(System.getProperty("data")));
        // setup takes the activity through create, start, post-create, resume and visible, and
        // then the window is given focus.
        Activity activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        // Moves the paused main looper's clock forward one second and runs the tasks that fall
        // due, so the capture shows the work the activity posted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens", type.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(type.getSimpleName() + " shows:");
        print(root, "  ");
        // The latest AlertDialog may already be dismissed, so it is printed only while isShowing
        // is true.
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing())
            System.out.println("  and a dialog: " + shadowOf(dialog).getTitle());
        System.out.println("Screen written to " + png);
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only positive ids are looked up as resource names; a view without an id (-1) prints no
        // name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
