package com.renvonix.markermagic;

import android.app.Activity;

/** The billing key, from the string resource billing_key. */
public class BillingKeyProvider {
	public BillingKeyProvider(Activity activity) {
	}

	public String getKey(Activity activity) {
		return activity.getString(R.string.billing_key);
	}
}
