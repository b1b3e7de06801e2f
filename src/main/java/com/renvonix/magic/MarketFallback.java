package com.renvonix.magic;

import android.app.Activity;
import android.widget.Toast;

/** Tells that no store app could open the link. */
public class MarketFallback {
	public static void show(Activity activity) {
		Toast.makeText(activity, "No store app could be opened", Toast.LENGTH_LONG).show();
	}
}
