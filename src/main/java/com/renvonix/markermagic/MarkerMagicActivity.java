/*
 * Extends the editor activity with banner ads and an in-app purchase that removes them. onCreate
 * sets showAds from saved preferences, an installed-package check and whether this is the Amazon
 * build. In the other build it starts PurchaseHelper only while ads are still shown. Ads are built
 * lazily through AdManager the first time setAdVisible or initAds runs, and a banner that keeps
 * failing to load is torn down and rebuilt. Purchase results reach the helper through
 * onActivityResult, and unclaimed request codes go on to EditorActivity.
 */
package com.renvonix.markermagic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebViewDatabase;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.renvonix.billing.AdCallback;
import com.renvonix.billing.PurchaseHelper;
import com.renvonix.billing.PurchaseListener;
import com.renvonix.magic.Clock;
import com.renvonix.magic.EditorActivity;
import com.renvonix.magic.MarketFallback;

import java.util.List;
import java.util.Locale;

public class MarkerMagicActivity extends EditorActivity implements
		AdListener {
	private LinearLayout adContainer;
	com.google.android.gms.ads.AdView adView;
	boolean adsRemoved = false;
	PurchaseHelper iapHelper;
	private boolean hasPromotion;
	private static String adUnitId = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * Never reset, so once it passes 1, every later load failure triggers reloadAd.
	 */
	private int adFailureCount;
	protected long lastAdTime;
	
	PurchaseListener purchaseListener = new MarkerPurchaseListener(this);

	/** Purchase Listener **/
	AdCallback adCallback = new MarkerAdCallback(this);
	private Locale locale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This resource flag picks the store-specific branches below and in purchaseAdRemoval.
		amazonApp = this.getResources().getBoolean(R.bool.amazon_app);
		showAds = true;
		billingAvailable = true;


		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		hasPromotion = prefs.getBoolean("hasPromotion", false);
		adsRemoved = prefs.getBoolean("hasRemovedAds", false);
		// Ads also count as removed when the package checked in isBeltaNexInstalled is present.
		// That result is not saved to preferences.
		if (!adsRemoved) {
			boolean isInstalled = isBeltaNexInstalled();
			if (isInstalled) {
				adsRemoved = true;
			}
		}
		// The launch count is read from the separate MyPreferences file, while firstTime is
		// written to the default preferences; a missing count (-1) sets firstTime to false.
		SharedPreferences prefs2 = this.getSharedPreferences("MyPreferences",
				Context.MODE_PRIVATE);
		if (!amazonApp) {
			int launch_count = prefs2.getInt(launchCountKey, -1);
			if (launch_count == -1) {
				editor.putBoolean("firstTime", false);
				editor.commit();
			}

			// The helper is set up only while ads are still shown; a setup exception clears
			// billingAvailable and leaves iapHelper null.
			if (!adsRemoved && !hasPromotion) {
				// Initiate the Purchase Helper //
				try {
					iapHelper = new PurchaseHelper(this, new BillingKeyProvider(this)
							.getKey(this));
					iapHelper.startSetup(new HelperSetupListener(this));
				} catch (Exception e) {
					Log.e("MM", " Exception couldn't setup IAPHelper.");
					billingAvailable = false;
					e.printStackTrace();
				}
			} else {
				// Ads removed or promotion active.
				showAds = false;
			}
		} else {
			// The Amazon build never creates the helper, and its ads are hidden only by a saved
			// removal or the installed package, ignoring hasPromotion.
			if (adsRemoved) {
				showAds = false;
			}
		}
		locale = Locale.getDefault();
		setupScreen();
	}

	/**
	 * Walks every installed application and returns true at the first exact name match, false
	 * after a full scan without one.
	 */
	public boolean isPackageInstalled(String packagename) {
		boolean found = true;
		PackageManager pm = getPackageManager();
		List<ApplicationInfo> l = pm.getInstalledApplications(0);
		for (ApplicationInfo ai : l) {

			if (ai.packageName.equals(packagename)) {
				Log.e("MM", "FOund:" + packagename + " called:" + ai.packageName);
				found = true;
				return found;
			}
		}
		found = false;
		Log.e("MM", "Didnt' FOund:" + packagename);
		return found;
	}

	private boolean isBeltaNexInstalled() {
		final String packageName = "com.renvonix.beltanex";
		return isPackageInstalled(packageName);
	}

	// - - - purchase IAP helper handling - - - - /
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper gets the first look, for example at purchase code 10001; results it does not
		// claim, or any result when no helper exists, go to EditorActivity, such as the image-pick
		// code 2.
		if (iapHelper == null
				|| !iapHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Saves the flag under hasRemovedAds, the key onCreate reads on the next launch.
	 */
	protected void setAdsRemoved(boolean b) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("hasRemovedAds", b);
		editor.commit();
		if (adsRemoved) {
			showAds = false;
			loadAds();
		}
	}

	@Override
	public void purchaseAdRemoval() {
		// The Amazon build opens a store page instead of billing, and a failed launch falls back
		// to MarketFallback.
		if (amazonApp) {

			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				i.setData(Uri
						.parse("http://www.amazon.com/gp/mas/dl/android?p=com.renvonix.beltanex&showAll=1"));
				startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
				MarketFallback.show(this);
			}

		} else {
			try {
				String sku = "mm_ad_001";
				String payload = "";
				// Request code 10001 brings the result back through onActivityResult to iapHelper;
				// any exception, including when no helper was created, is only printed.
				iapHelper.startPurchase(this, sku,
						10001, adCallback, payload);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void loadAds() {
		AdManager.setVisible(false, adContainer, adView, this);
	}

	@Override
	public void initAds() {

		// Does nothing while showAds is false. The banner is built once and reused, and
		// adsInitialized is set only when no exception occurs, so setAdVisible tries again after a
		// failure.
		try {
			if (showAds) {
				clearWebViewCache();
				adContainer = findViewById(R.id.ad);

				if (adView == null) {
					adView = AdManager.createAdView(adContainer,
							adView, this, adUnitId);
				}
				adsInitialized = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void reloadAd() {
		// Hides and destroys the current banner, empties and looks up the container again, then
		// builds a new banner and shows it.
		setAdVisible(false);
		try {
			adView.destroy();
			adView = null;
			adContainer.removeAllViews();
			adContainer = null;
			adContainer = findViewById(R.id.ad);
			adView = AdManager.createAdView(adContainer,
					adView, this, adUnitId);
			setAdVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		// The banner is paused and resumed together with the activity whenever one exists.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (adView != null) {
			adView.resume();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		try {
			if (iapHelper != null) {

				iapHelper.dispose();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Nulled after dispose, so onActivityResult skips the helper from then on.
		iapHelper = null;
	}

	private void clearWebViewCache() {
		// Touches WebViewDatabase.getInstance, then opens (creating if absent) webviewCache.db and
		// closes it at once, also closing it on an exception.
		SQLiteDatabase db = null;
		WebViewDatabase.getInstance(this);
		try {
			db = openOrCreateDatabase("webviewCache.db",
					Context.MODE_PRIVATE, null);
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null) {
				db.close();
			}
		}
	}

	@Override
	public void setAdVisible(boolean show) {
		// Does nothing when ads are off; otherwise it sets ads up on first use, then lets
		// AdManager show or hide them.
		if (showAds) {
			if (!adsInitialized) {
				initAds();
			}
			AdManager.setVisible(show, adContainer, adView, this);
		}
	}

	@Override
	public void onAdCollapsed(AdLayout layout) {
	}

	@Override
	public void onAdFailedToLoad(AdLayout layout, AdError error) {
		// Example: the first failure makes the count 1 and does not reload; the second makes it 2
		// and rebuilds the banner, as does every failure after that.
		lastAdTime = Clock.now();
		adFailureCount++;
		if (adFailureCount > 1) {
			reloadAd();
		}
	}

	@Override
	public void onAdLoaded(AdLayout layout, AdProperties properties) {
		lastAdTime = Clock.now();
	}

	@Override
	public void onAdExpanded(AdLayout layout) {
	}
}
