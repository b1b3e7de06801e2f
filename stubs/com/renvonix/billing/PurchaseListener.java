// Stand-in for the billing helper's listener of a purchase query.
package com.renvonix.billing;

import java.util.List;

public interface PurchaseListener {
	void onQueryFinished(boolean success, List<String> ownedSkus);
}
