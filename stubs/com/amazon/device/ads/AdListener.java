// Stand-in for the ad SDK's listener; no stand-in calls it by itself.
package com.amazon.device.ads;

public interface AdListener {
	void onAdCollapsed(AdLayout layout);

	void onAdFailedToLoad(AdLayout layout, AdError error);

	void onAdLoaded(AdLayout layout, AdProperties properties);

	void onAdExpanded(AdLayout layout);
}
