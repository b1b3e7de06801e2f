/*
 * createAdView builds a new AdView for the activity, stores the unit id as its content
 * description, and adds it to the container at full width and 50 dp high. setVisible shows the
 * container, or sets it to GONE so that it takes no space.
 */
package com.renvonix.markermagic;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

/** Puts the ad view into its row and shows or hides the row. */
public class AdManager {
	public static AdView createAdView(LinearLayout container, AdView adView, Activity activity, String unitId) {
		adView = new AdView(activity);
		adView.setContentDescription(unitId);
		container.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (50 * activity.getResources().getDisplayMetrics().density)));
		// The view built here, not the adView argument, is the one added to the container, so
		// callers must keep the return value.
		return adView;
	}

	public static void setVisible(boolean visible, LinearLayout container, AdView adView, Activity activity) {
		// A null container is ignored.
		if (container != null)
			container.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
