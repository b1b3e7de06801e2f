/*
 * The editor's base activity: subclasses supply the ads and the purchase. setupScreen inflates the
 * layout, initialises MyView and counts launches. The drawing survives recreation as text:
 * onSaveInstanceState stores view.getHistory under "history", onCreate reads it back, setupScreen
 * hands it to the view, and onViewSized replays it once the view has a size. The activity also
 * takes the result of picking an image (request 2) and of the write-permission request.
 */
package com.renvonix.magic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.renvonix.markermagic.R;

/** The drawing editor's activity: MyView with its button bar over the ad row. */
public abstract class EditorActivity extends Activity {
	public static Bitmap pendingImport;
	public static Uri photoshopUri;
	public static Uri scannedUri;
	/** How a picture is shared: 0 ask, 1 MMS, 2 other apps. */
	public static int shareOption;

	public boolean amazonApp;
	public boolean showAds;
	public boolean billingAvailable;
	public boolean adsInitialized;
	public final String launchCountKey = "launchCount";
	public MyView view;
	private String savedHistory;

	public abstract void initAds();

	public abstract void setAdVisible(boolean show);

	public abstract void purchaseAdRemoval();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			savedHistory = savedInstanceState.getString("history");
	}

	/**
	 * view is set only here, so the result handlers and onSaveInstanceState below need this to
	 * have run first.
	 */
	protected void setupScreen() {
		setContentView(R.layout.editor);
		view = findViewById(R.id.editor_view);
		view.initialize(this);
		if (savedHistory != null)
			view.setHistory(savedHistory);
		SharedPreferences prefs = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		// Counts launches: on the first run the missing key reads as 0 and is stored as 1.
		prefs.edit().putInt(launchCountKey, prefs.getInt(launchCountKey, 0) + 1).apply();
	}

	/** The view has its size: a drawing kept across recreation is drawn again. */
	public void onViewSized() {
		String history = view.getSavedHistory();
		if (history != null)
			view.restoreHistory(history);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked image is read scaled to the screen, turned upright and set as the background.
		if (requestCode == 2 && resultCode == RESULT_OK && data != null && data.getData() != null)
			view.loadBitmap(ImageSaver.decodeBitmap(data.getData(), true, this), false, 0, 0, false);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first permission result is checked.
		if (requestCode == ImageSaver.WRITE_REQUEST && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
			view.saveBitmap();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("history", view.getHistory());
	}
}
