// Stand-in for the ad SDK's AdView: a plain view labelled "Ad" that loads nothing. pause()
// disables it and resume() enables it again.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}

	public void destroy() {
		if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
	}

	public void pause() {
		setEnabled(false);
	}

	public void resume() {
		setEnabled(true);
	}
}
