package com.renvonix.magic;

import android.app.AlertDialog;

/** About the app, with links to more apps and to the ad removal. */
public class InfoDialog extends AlertDialog {
	public InfoDialog(EditorActivity host) {
		super(host);
		setTitle("Marker Magic");
		setMessage("Draw with your finger, pick colours and sizes, filter and save your pictures.");
		setButton(BUTTON_POSITIVE, "More apps", (dialog, which) -> host.view.openStore());
		setButton(BUTTON_NEUTRAL, "Remove ads", (dialog, which) -> host.purchaseAdRemoval());
		setButton(BUTTON_NEGATIVE, "Close", (dialog, which) -> dismiss());
	}
}
