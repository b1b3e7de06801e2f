/*
 * Hosts the editor's drawing surface and switches between its screens through the integer field
 * mode. setState changes mode, and onDraw and onTouchEvent both read it to pick what draws and
 * what receives touches. Drawing and most editing calls are passed to a BitmapEditor, while the
 * transform, size, filter and color picker screens are built on demand for their modes. initialize
 * must run before the view is laid out or drawn, because onSizeChanged and onDraw use bitmapEditor
 * and buttonBar without null checks, and setState uses host. The view also acts as a media scanner
 * client that hands the scanned URI of a saved file to EditorActivity.
 */
package com.renvonix.magic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.renvonix.magic.screen.BitmapEditor;
import com.renvonix.magic.screen.ButtonBar;
import com.renvonix.magic.screen.ColorPickerScreen;
import com.renvonix.magic.screen.FilterScreen;
import com.renvonix.magic.screen.SizeScreen;
import com.renvonix.magic.screen.TransformScreen;
import com.renvonix.markermagic.R;

import java.io.File;

public class MyView extends View implements MediaScannerConnection.MediaScannerConnectionClient {
	/**
	 * Created in initialize; it owns the image, brush and history that most public methods here
	 * forward to.
	 */
	public BitmapEditor bitmapEditor;
	// keep track of the Context of the Window we are instantiated upon
	private Context context;
	private ButtonBar buttonBar;
	/**
	 * Current screen state read by onDraw and onTouchEvent: 9 is set by initialize and by most
	 * exits, 2 is entered by the first touch that reaches the canvas, and 5, 6, 7 and 8 belong to
	 * the transform, filter, size and color picker screens.
	 */
	public int mode;
	public boolean buttonsVisible;
	private TransformScreen transformScreen;
	private SizeScreen sizeScreen;
	private FilterScreen filterScreen;
	private ColorPickerScreen colorPickerScreen;
	private Drawable brushDrawable;
	private Drawable lensDrawable;
	private EditorActivity host;
	private Dialog dialog;
	/**
	 * Both mediaScanner and savedFile are read in onMediaScannerConnected, so they must be
	 * assigned before the scanner connection is opened.
	 */
	MediaScannerConnection mediaScanner;
	File savedFile;
	/**
	 * Starts from the disableHardwareCheck preference, so a stored true skips the check; otherwise
	 * the first onDraw runs it and sets this flag, which is not saved back.
	 */
	private boolean hardwareCheckDone;

	/**
	 * None of the constructors create bitmapEditor or buttonBar, and this one and the next leave
	 * host unset, so initialize has to follow before the view is sized.
	 */
	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		loadPreferences();
	}

	public MyView(Context context) {
		super(context);
		this.context = context;
		loadPreferences();
	}

	public Activity getActivity() {
		return host;
	}

	public MyView(Context context, EditorActivity host) {
		super(context);
		this.context = context;
		this.host = host;
		loadPreferences();
	}

	private void loadPreferences() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		hardwareCheckDone = prefs.getBoolean("disableHardwareCheck", false);
	}

	private void showHardwareDialog() {
		HardwareWarningDialog dialog = new HardwareWarningDialog(host);
		dialog.show();
	}

	/**
	 * The check needs the Canvas passed to onDraw, so it can only run during drawing; the flag is
	 * set whether or not a dialog appears, which limits it to once per view instance.
	 */
	private void runHardwareCheck(Canvas canvas) {
		HardwareChecker checker = HardwareChecker.forView(this);
		if (checker.shouldWarn(canvas))
			showHardwareDialog();
		hardwareCheckDone = true;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		// Editor and bar are resized before the host is notified, so both already have the new
		// size when onViewSized runs.
		bitmapEditor.setSize(w, h);
		buttonBar.setSize(w, h);
		// let the host continue once the view has a real size
		if (w > 0 && h > 0)
			host.onViewSized();

	}

	public Context getActivityContext() {
		return context;
	}

	public boolean isButtonBarReady() {
		return buttonBar.isReady();
	}

	/**
	 * Resets to mode 9 with the buttons shown; the ButtonBar takes the editor's brush provider, so
	 * bitmapEditor has to be built first.
	 */
	public void initialize(EditorActivity host) {
		this.host = host;
		buttonsVisible = true;
		mode = 9;
		bitmapEditor = new BitmapEditor(context, this, this.host);
		buttonBar = new ButtonBar(context, this, bitmapEditor.getBrushProvider(), host);
	}

	public ButtonBar getButtonBar() {
		return buttonBar;
	}

	public int getCurrentBrushSize() {
		return bitmapEditor.getBrushSize();
	}

	public int getCurrentBrushColor() {
		return bitmapEditor.getBrushColor();
	}

	/**
	 * Goes back to mode 9 first, which also hides the ad through setState; only the Amazon-app
	 * branch catches a failed launch and falls back to MarketFallback.
	 */
	public void openStore() {
		setState(9);
		boolean bAmazon = host.amazonApp;
		if (!bAmazon) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			i.setData(Uri
					.parse("http://market.android.com/search?q=pub:\"Renvonix\""));
			host.startActivity(i);
		} else {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				i.setData(Uri
						.parse("http://www.amazon.com/gp/mas/dl/android?p=com.renvonix.beltanex&showAll=1"));
				host.startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
				MarketFallback.show(host);
			}
		}
	}

	/**
	 * Drops any pending transform, then sets mode 12, which has no branch in onTouchEvent (touches
	 * are consumed with no effect), so onDraw shows only the editor.
	 */
	public void cancelAction() {
		if (transformScreen != null)
			transformScreen.cancel();
		setState(12);
	}

	/**
	 * Mode 3 is left unchanged; every other mode goes through setState(9).
	 */
	public void returnToIdle() {
		if (mode != 3) {
			setState(9);
		}
	}

	public void switchState(int state) {
		setState(state);
	}

	public void setEraser(boolean b) {
		bitmapEditor.setEraser(b);
	}

	/**
	 * Bitmaps from another app go straight into the editor, while others are given to a new
	 * TransformScreen without changing mode, so onDraw shows them only once mode is 5. A null
	 * bitmap sets mode 9 directly, skipping setState's ad and picker cleanup.
	 */
	public void loadBitmap(Bitmap bitmap, boolean animatedGif, int frame,
			int delay, boolean fromExternalApp) {
		if (bitmap != null) {
			if (fromExternalApp) {
				bitmapEditor.loadBitmap(bitmap, animatedGif, frame, delay,
						fromExternalApp);
			} else {
				transformScreen = new TransformScreen(context, this, host);
				transformScreen.loadBitmap(bitmap, animatedGif, frame, delay,
						fromExternalApp);
			}
		} else {
			mode = 9;
			invalidate();
		}
	}

	public void setNew(int delay) {
		EditorActivity.pendingImport = null;
		bitmapEditor.setNew(delay);
	}

	public BitmapEditor getBitmapOwner() {
		return bitmapEditor;
	}

	public void startActivityForResult(Intent intent, int code) {
		host.startActivityForResult(intent, code);
	}

	public void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		// Request code 2; the picked image comes back through the host's onActivityResult.
		host.startActivityForResult(intent, 2);
	}

	public void undo() {
		bitmapEditor.undo();
	}

	public void redo() {
		bitmapEditor.redo();
	}

	public void setPhotoBitmapAsBackground(Bitmap bitmap) {
		bitmapEditor.setPhotoBitmapAsBackground(bitmap);
	}

	public void addBitmap(Bitmap bitmap, int save, int transparent, boolean force) {
		bitmapEditor.addBitmap(bitmap, save, transparent, force);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save and restore keep any clip or matrix change made by a screen from carrying over to
		// the next frame.
		canvas.save();
		if (!hardwareCheckDone)
			runHardwareCheck(canvas);
		// Mode 5 draws only the transform screen; otherwise the editor is drawn first and the
		// filter (6) or color picker (8) overlay goes on top, while mode 7 shows the editor alone.
		if (mode == 5) {
			transformScreen.drawOn(canvas);
		} else {
			bitmapEditor.drawOn(canvas);
			if (mode != 7) {
				if (mode == 6) {
					filterScreen.drawOn(canvas);
				} else if (mode == 8) {
					colorPickerScreen.drawOn(canvas);
				}
			}
		}
		canvas.restore();
	}

	/**
	 * In modes 7 and 8 the screen is built again inside setState. Mode 6 only shows the info
	 * dialog and leaves mode unchanged. The new TransformScreen for mode 5 keeps setState from
	 * falling back to 9.
	 */
	public void enterMode(int newMode) {
		if (newMode == 8) {
			brushDrawable = getResources().getDrawable(R.drawable.colorpickerbasis5);
			lensDrawable = getResources().getDrawable(R.drawable.centerlens);
			colorPickerScreen = new ColorPickerScreen(context, this,
					brushDrawable, lensDrawable, bitmapEditor.getBrushProvider());
			setState(8);
		} else if (newMode == 7) {
			sizeScreen = new SizeScreen(context, this, bitmapEditor.getCurrentBrush());
			setState(7);
		} else if (newMode == 6) {
			showInfoDialog();
		} else if (newMode == 5) {
			transformScreen = new TransformScreen(context, this, host);
			setState(5);
		}
	}

	private void showInfoDialog() {
		dialog = new InfoDialog(host);
		dialog.show();
	}

	public void saveBitmap() {
		ImageSaver.saveBitmap(context, getBitmapOwner());
		setState(9);
	}

	public void setState(int newState) {
		// The ad is hidden on every state change and shown again only when entering 8, which also
		// sets up ads on first use.
		host.setAdVisible(false);
		// Leaving the color picker releases its drawables and screen and brings the buttons back.
		if (mode == 8) {
			brushDrawable = null;
			lensDrawable = null;
			colorPickerScreen = null;
			setButtonVisibility(true);
		} else if (mode == 7) {
		} else if (mode == 6) {

		}

		if (newState == 8) {
			if (!host.adsInitialized)
				host.initAds();
			host.setAdVisible(true);
			brushDrawable = getResources()
					.getDrawable(R.drawable.colorpickerbasis5);
			lensDrawable = getResources().getDrawable(R.drawable.centerlens);
			colorPickerScreen = new ColorPickerScreen(context, this,
					brushDrawable, lensDrawable, bitmapEditor.getBrushProvider());
		} else if (newState == 7) {
			sizeScreen = new SizeScreen(context, this, bitmapEditor.getCurrentBrush());
		} else if (newState == 6) {
			filterScreen = new FilterScreen(context, this, host);
		} else if (newState == 11) {
			// State 11 is transient: it asks the host to save and then lands on 9, so mode is
			// never left at 11.
			ImageSaver.handleSaveRequest(host);
			newState = 9;
		} else if (newState == 5 && transformScreen == null) {
			// Falls back to 9 when no transform screen exists, since onDraw would dereference it
			// in mode 5.
			newState = 9;
		}
		mode = newState;
		invalidate();
	}

	public void setPhotoshopUri(Uri photoshopUri) {
		EditorActivity.photoshopUri = photoshopUri;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		boolean success = true;
		// Example: in mode 9 an ACTION_DOWN over the bar returns false, so this view gets no more
		// events of that gesture and mode stays 9. A touch elsewhere switches to 2 and passes the
		// same event to the editor, and later events in mode 2 go straight there. Modes 1, 4 and 5
		// consume touches and do nothing.
		if (mode == 4) {
		} else if (mode == 5) {
		} else if (mode == 8) {
			colorPickerScreen.handleTouch(event);
			invalidate();
		} else if (mode == 6) {
			// Mode 6 is the only case that can return false, taking the filter screen's result.
			success = filterScreen.handleTouch(event);
		} else if (mode == 7) {
			buttonBar.handleSizeModeTouch();
		} else if (mode == 9) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (buttonBar.isOverBar(y)) {
					return false;
				}
				break;
			}
			setState(2);
			bitmapEditor.handleTouch(event);
		} else if (mode == 1) {
		} else if (mode == 2) {
			bitmapEditor.handleTouch(event);
		}
		return success;
	}

	@Override
	public void onMediaScannerConnected() {
		try {
			// Scans savedFile as a PNG; an IllegalStateException from the scanner is turned into a
			// toast rather than propagating.
			mediaScanner.scanFile(savedFile.toString(), "image/png");
		} catch (IllegalStateException e) {
			Toast.makeText(context, "Something went wrong while saving image",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		Log.i("ExternalStorage", "Scanned " + path + ":");
		Log.i("ExternalStorage", "-> uri=" + uri);
		// The URI is kept in a static field of EditorActivity, where code outside this view can
		// read it.
		EditorActivity.scannedUri = uri;
	}

	/**
	 * Stores the flag and pushes the same value to the bar.
	 */
	public void setButtonVisibility(boolean b) {
		buttonsVisible = b;
		buttonBar.setButtonsVisible(buttonsVisible);
	}

	public void updateButtons() {
		buttonBar.updateButtons();
	}

	public void cancelTransform() {
		if (transformScreen != null)
			transformScreen.cancel();
	}

	public Bitmap getBitmapWithoutActions() {
		return bitmapEditor.getBitmapWithoutActions();
	}

	public String getHistory() {
		return bitmapEditor.getHistory();
	}

	public void setHistory(String string) {
		bitmapEditor.setHistory(string);
	}

	public String getSavedHistory() {
		return bitmapEditor.getSavedHistory();
	}

	public void restoreHistory(String savedHistory) {
		bitmapEditor.restoreHistory(savedHistory);
	}
}
