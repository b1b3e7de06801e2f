package com.renvonix.magic;

import android.app.AlertDialog;
import android.preference.PreferenceManager;

/** Warns that the drawing may not show on this hardware; can be silenced for good. */
public class HardwareWarningDialog extends AlertDialog {
	public HardwareWarningDialog(EditorActivity host) {
		super(host);
		setTitle("Hardware");
		setMessage("This device's graphics can't hold a picture of this size. "
				+ "If the drawing doesn't show, turn off hardware acceleration.");
		setButton(BUTTON_POSITIVE, "OK", (dialog, which) -> dismiss());
		setButton(BUTTON_NEUTRAL, "Don't show again", (dialog, which) -> PreferenceManager
				.getDefaultSharedPreferences(host).edit().putBoolean("disableHardwareCheck", true).apply());
	}
}
