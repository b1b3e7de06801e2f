package com.renvonix.markermagic;

import com.renvonix.billing.PurchaseHelper;

/** Billing set up: asks what the user owns, or turns billing off when setup failed. */
public class HelperSetupListener implements PurchaseHelper.SetupListener {
	private final MarkerMagicActivity activity;

	public HelperSetupListener(MarkerMagicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSetupFinished(boolean success) {
		if (!success) {
			activity.billingAvailable = false;
		} else if (activity.iapHelper != null) {
			activity.iapHelper.queryPurchases(activity.purchaseListener);
		}
	}
}
