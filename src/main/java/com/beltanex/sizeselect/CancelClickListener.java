package com.beltanex.sizeselect;

import android.content.DialogInterface;

/** No size wanted: the dialog and the activity close. */
public class CancelClickListener implements DialogInterface.OnClickListener {
	private final SizeSelectActivity activity;

	public CancelClickListener(SizeSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
