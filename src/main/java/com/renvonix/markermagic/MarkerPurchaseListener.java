/*
 * Removes the ads when a successful purchase query lists "mm_ad_001" among the owned SKUs. Any
 * other result changes nothing, so a failed query never brings the ads back.
 */
package com.renvonix.markermagic;

import com.renvonix.billing.PurchaseListener;

import java.util.List;

/** Ads are removed when the user owns the ad removal. */
public class MarkerPurchaseListener implements PurchaseListener {
	private final MarkerMagicActivity activity;

	public MarkerPurchaseListener(MarkerMagicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onQueryFinished(boolean success, List<String> ownedSkus) {
		// The success check comes first, so ownedSkus is read only for a successful query.
		if (success && ownedSkus.contains("mm_ad_001")) {
			activity.adsRemoved = true;
			activity.setAdsRemoved(true);
		}
	}
}
