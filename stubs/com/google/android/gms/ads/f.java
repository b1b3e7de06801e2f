// Stand-in for the ad SDK's ad view (merged name f): a plain view labelled "Ad" that loads nothing.
// a() destroys it, b() pauses it (disabled), c() resumes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class f extends TextView {
	public f(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}

	public void a() {
		if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
	}

	public void b() {
		setEnabled(false);
	}

	public void c() {
		setEnabled(true);
	}
}
