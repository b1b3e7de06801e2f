package com.renvonix.markermagic;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.f;

/** Puts the ad view into its row and shows or hides the row. */
public class AdManager {
	public static f createAdView(LinearLayout container, f adView, Activity activity, String unitId) {
		adView = new f(activity);
		adView.setContentDescription(unitId);
		container.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (50 * activity.getResources().getDisplayMetrics().density)));
		return adView;
	}

	public static void setVisible(boolean visible, LinearLayout container, f adView, Activity activity) {
		if (container != null)
			container.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
