// Stand-in for the in-app billing helper (no billing service here): setup succeeds, nothing is
// owned, and every purchase answers unpaid. Only a test's own call to markOwned makes an item owned.
package com.renvonix.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHelper {
	public interface SetupListener {
		void onSetupFinished(boolean success);
	}

	private final List<String> owned = new ArrayList<>();
	private int requestCode = -1;
	private String sku;
	private AdCallback callback;

	public PurchaseHelper(Context context, String key) {
	}

	public void startSetup(SetupListener listener) {
		listener.onSetupFinished(true);
	}

	/** For tests only: reports the item as owned from now on. */
	public void markOwned(String sku) {
		owned.add(sku);
	}

	public void queryPurchases(PurchaseListener listener) {
		listener.onQueryFinished(true, new ArrayList<>(owned));
	}

	public void startPurchase(Activity activity, String sku, int requestCode, AdCallback callback, String payload) {
		this.requestCode = requestCode;
		this.sku = sku;
		this.callback = callback;
		callback.onPurchaseFinished(owned.contains(sku), sku);
	}

	/** Takes only the result of its own purchase request, which answers as the purchase did. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode) return false;
		callback.onPurchaseFinished(owned.contains(sku), sku);
		return true;
	}

	public void dispose() {
		callback = null;
		requestCode = -1;
	}
}
