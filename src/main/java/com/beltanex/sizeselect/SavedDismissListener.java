/*
 * A dialog button listener that only dismisses the dialog it was clicked in, whatever the button.
 */
package com.beltanex.sizeselect;

import android.content.DialogInterface;

/** Closes the saved dialog. */
public class SavedDismissListener implements DialogInterface.OnClickListener {
	public SavedDismissListener(SizeSelectActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
