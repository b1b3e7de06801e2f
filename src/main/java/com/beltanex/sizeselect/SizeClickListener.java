package com.beltanex.sizeselect;

import android.content.DialogInterface;

/** A size picked in the size dialog: the picture is saved at that size. */
public class SizeClickListener implements DialogInterface.OnClickListener {
	private final SizeSelectActivity activity;

	public SizeClickListener(SizeSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.saveScaledImage(which);
	}
}
