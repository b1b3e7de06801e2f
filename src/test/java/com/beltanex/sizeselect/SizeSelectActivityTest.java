/*
 * Robolectric tests of SizeSelectActivity. Images are served by the fake Images provider from
 * MainActivityKotlinTest, registered under the media authority. open() sets the provider's display
 * names, starts the activity with a data URI or none, reports window focus and returns the latest
 * alert dialog, which is the size list when an image loaded. Tests then pick a size to save a JPEG
 * under Pictures, share it through the menu as EditorActivity.shareOption says, or drive the
 * gallery picker through onActivityResult. controller and activity are reassigned on each open,
 * and Images.names is static, so every test sets names before starting.
 */
package com.beltanex.sizeselect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import com.renvonix.magic.EditorActivity;
import com.renvonix.markermagic.MainActivityKotlinTest.Images;
import com.renvonix.markermagic.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SizeSelectActivityTest {
    /**
     * Id 1 in the media authority, which the fake provider maps to names[0] and serves as a
     * 400x300 PNG.
     */
    private static final Uri PHOTO = Uri.parse("content://media/external/images/media/1");
    private ActivityController<SizeSelectActivity> controller;
    private SizeSelectActivity activity;

    private AlertDialog open(Uri data, String name) {
        // Must be assigned before the activity starts, because the provider reads this static
        // array when it is queried.
        Images.names = new String[] {name};
        Robolectric.setupContentProvider(Images.class, "media");
        controller = Robolectric.buildActivity(SizeSelectActivity.class, new Intent().setData(data)).setup();
        activity = controller.get();
        // Window focus is reported before the dialog is read, and the onActivityResult steps below
        // do the same before the next dialog or toast is checked.
        controller.windowFocusChanged(true);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the main-looper work posted by the click, so its effects can be asserted right
        // after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void imageFillsTheViewAndEightSizesAreOffered() {
        AlertDialog sizes = open(PHOTO, "photo.png");
        assertNotNull(activity.findViewById(R.id.myvselectview).getBackground());
        assertEquals(8, shadowOf(sizes).getItems().length);
        // First and last of the offered sizes; index 1 is 320x414, the size that saveAndShare's
        // file name carries.
        assertEquals("160.0x207.0", shadowOf(sizes).getItems()[0].toString());
        assertEquals("1280.0x1656.0", shadowOf(sizes).getItems()[7].toString());
        // The negative button leaves the size list and finishes the activity.
        click(sizes, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutImageThePickerStartsAndAPickIsLoaded() {
        // With no data URI no dialog is shown, so open() returns null and the gallery button and
        // picker take over.
        assertNull(open(null, "picked.png"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gotogallery).getVisibility());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(activity).peekNextStartedActivity().getData());
        // Request code 2 is the one fed back through onActivityResult below.
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // A file URI the provider does not serve fails to load and gives the import error toast
        // instead of a size list.
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///nothing.png")));
        controller.windowFocusChanged(true);
        assertEquals("Couldn't open image, something went wrong during import", ShadowToast.getTextOfLatestToast());
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(PHOTO));
        controller.windowFocusChanged(true);
        assertEquals(8, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        // A cancelled pick, with no intent at all, finishes the activity.
        activity.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    /**
     * Picks size index 1 for photo.png, checks the JPEG written under Pictures and its toast,
     * waits for the saved URI, then opens menu item 0 and presses the neutral button of the
     * saved-as dialog before the caller inspects the share.
     */
    private AlertDialog saveAndShare(int option) throws Exception {
        EditorActivity.shareOption = option;
        shadowOf(open(PHOTO, "photo.png")).clickOnItem(1);
        // The file name is the display name followed by the chosen size and .jpeg: photo.png +
        // 320x414 + .jpeg.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/photo.png320x414.jpeg").exists());
        assertEquals("File saved as:photo.png320x414.jpeg", ShadowToast.getTextOfLatestToast());
        // savedUri is still empty when clickOnItem returns, so this polls it every 20 ms for at
        // most 100 rounds, about 2 s, before the menu is used.
        for (int i = 0; i < 100 && ReflectionHelpers.getField(activity, "savedUri") == null; i++) Thread.sleep(20);
        shadowOf(activity).clickMenuItem(0);
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Saved as: photo.png320x414.jpeg", shadowOf(saved).getMessage());
        click(saved, AlertDialog.BUTTON_NEUTRAL);
        return saved;
    }

    private void assertShared(String action, String type) {
        // Reads the intent the share started; its stream must be SCANNED, the value the fake
        // provider's call() returns, and the activity must be finishing afterwards.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, sent.getAction());
        assertEquals(type, sent.getType());
        assertEquals(Images.SCANNED, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedAsTheOptionSays() throws Exception {
        saveAndShare(1);
        assertShared("android.intent.action.SEND_MSG", "image/png");
        saveAndShare(2);
        assertShared("android.intent.action.SEND", "image/png");
        saveAndShare(0);
        assertShared("android.intent.action.SEND", "image/*");
    }

    @Test
    public void mmsAppBringsTheOptionDialog() throws Exception {
        // A resolver entry for SEND_MSG with image/png makes option 0 bring up an option dialog.
        ResolveInfo mms = new ResolveInfo();
        mms.activityInfo = new ActivityInfo();
        mms.activityInfo.name = "mms.Send";
        mms.activityInfo.applicationInfo = new ApplicationInfo();
        mms.activityInfo.packageName = mms.activityInfo.applicationInfo.packageName = "mms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("android.intent.action.SEND_MSG").setType("image/png"), mms);
        saveAndShare(0);
        // The dialog's custom content view: child 2 is a checkbox and child 1 is the control that
        // confirms.
        ViewGroup options = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        options = (ViewGroup) options.getChildAt(0);
        ((CheckBox) options.getChildAt(2)).setChecked(true);
        options.getChildAt(1).performClick();
        assertEquals(2, EditorActivity.shareOption);
        assertShared("android.intent.action.SEND", "image/*");
    }

    @Test
    public void nameLeavingPicturesIsRefused() {
        // A display name of ../escape would climb out of Pictures; saving reports an error and no
        // file appears at the storage root.
        shadowOf(open(PHOTO, "../escape")).clickOnItem(1);
        assertEquals("Error saving file", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "escape320x414.jpeg").exists());
    }
}
