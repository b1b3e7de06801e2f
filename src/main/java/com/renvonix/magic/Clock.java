/*
 * Gives wall-clock milliseconds and stamps them in front of debug messages logged under the tag
 * MM.
 */
package com.renvonix.magic;

import android.util.Log;

public class Clock {
	public static long now() {
		return System.currentTimeMillis();
	}

	public static void log(String message) {
		Log.d("MM", now() + " " + message);
	}
}
