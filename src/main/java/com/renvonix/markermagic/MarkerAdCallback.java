package com.renvonix.markermagic;

import com.renvonix.billing.AdCallback;

/** A paid ad removal removes the ads and saves that. */
public class MarkerAdCallback implements AdCallback {
	private final MarkerMagicActivity activity;

	public MarkerAdCallback(MarkerMagicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPurchaseFinished(boolean paid, String sku) {
		if (paid && "mm_ad_001".equals(sku)) {
			activity.adsRemoved = true;
			activity.setAdsRemoved(true);
		}
	}
}
