/*
 * Writes the editor's whole picture as a PNG into the public Pictures folder. It then stores the
 * file and a MediaScannerConnection, with the view as its client, on MyView and connects it.
 * handleSaveRequest asks for the write permission below Android 10 when it is not granted; the
 * answer reaches EditorActivity.onRequestPermissionsResult with WRITE_REQUEST, which saves.
 * decodeBitmap opens the URI up to three times: for the bounds, for the pixels and for the EXIF
 * turn.
 */
package com.renvonix.magic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.renvonix.magic.screen.BitmapEditor;

import common.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Saves the picture into Pictures, and reads pictures turned as their EXIF data says. */
public class ImageSaver {
	/**
	 * This request code must match the check in EditorActivity.onRequestPermissionsResult, and it
	 * differs from the 2 used for picking an image.
	 */
	public static final int WRITE_REQUEST = 3;

	public static void saveBitmap(Context context, BitmapEditor editor) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// The millisecond time gives saves made at least a millisecond apart different names.
		File file = new File(dir, "MarkerMagic" + Clock.now() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			editor.getBitmapWithoutActions().compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, "Error saving file", Toast.LENGTH_SHORT).show();
			// Returns so that no scan starts and no success message shows after a failed write.
			return;
		}
		MyView view = editor.view;
		view.savedFile = file;
		view.mediaScanner = new MediaScannerConnection(context, view);
		view.mediaScanner.connect();
		Toast.makeText(context, "Saved as " + file.getName(), Toast.LENGTH_SHORT).show();
	}

	/** Saves, first asking for the write permission where this Android version needs it. */
	public static void handleSaveRequest(EditorActivity host) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
				&& host.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			host.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_REQUEST);
		else
			host.view.saveBitmap();
	}

	/** The turn in degrees that the picture's EXIF orientation asks for. */
	public static int getOrientation(Uri uri, Activity activity) {
		try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
			// A missing tag reads as 0. Flips, transposes and normal orientation all give no turn.
			switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
				case ExifInterface.ORIENTATION_ROTATE_90: return 90;
				case ExifInterface.ORIENTATION_ROTATE_180: return 180;
				case ExifInterface.ORIENTATION_ROTATE_270: return 270;
				default: return 0;
			}
		} catch (Exception e) {
			// Any failure to open or parse the EXIF data means no turn.
			return 0;
		}
	}

	/** The picture, subsampled to the screen's size when asked, and turned upright; null if unreadable. */
	public static Bitmap decodeBitmap(Uri uri, boolean scaleToScreen, Activity activity) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (scaleToScreen) {
				// A bounds-only decode fills outWidth and outHeight without reading pixels, and it
				// uses up its stream, so the pixels are read from a new stream.
				options.inJustDecodeBounds = true;
				try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
					BitmapFactory.decodeStream(in, null, options);
				}
				DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
				// The longer side of the picture and the longer side of the screen go in, so the
				// result does not depend on whether either is upright or sideways.
				options.inSampleSize = Utils.calculateSampleSize(Math.max(options.outWidth, options.outHeight),
						Math.max(metrics.widthPixels, metrics.heightPixels));
				options.inJustDecodeBounds = false;
			}
			Bitmap bitmap;
			try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
				bitmap = BitmapFactory.decodeStream(in, null, options);
			}
			int degrees = getOrientation(uri, activity);
			// A null bitmap, from an undecodable stream, is passed back as it is.
			if (bitmap == null || degrees == 0) return bitmap;
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			// With a 90 or 270 degree turn the width and height swap: 400x300 becomes 300x400.
			// Filtering smooths the resampling.
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
