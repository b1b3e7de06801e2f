/*
 * A dialog button listener that keeps the saved picture's URI and hands it to the activity's
 * shareImage. It does not dismiss the dialog itself.
 */
package com.beltanex.sizeselect;

import android.content.DialogInterface;
import android.net.Uri;

/** Shares the saved picture. */
public class ShareClickListener implements DialogInterface.OnClickListener {
	private final SizeSelectActivity activity;
	private final Uri uri;

	public ShareClickListener(SizeSelectActivity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.shareImage(uri);
	}
}
