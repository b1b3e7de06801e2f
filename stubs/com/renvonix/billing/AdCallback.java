// Stand-in for the billing helper's listener of a finished purchase.
package com.renvonix.billing;

public interface AdCallback {
	void onPurchaseFinished(boolean paid, String sku);
}
