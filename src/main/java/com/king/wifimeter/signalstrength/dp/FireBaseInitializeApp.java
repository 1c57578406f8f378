/*
 * Runs at application start: logs an app-open analytics event, then reads ad unit ids and
 * speed-test links from native methods and stores them in static fields of EUGeneralHelper and
 * AppConstants. It also records whether the installer is one of a fixed set of store packages, and
 * connects a billing client to learn whether the remove-ads product is owned. Both results are
 * saved as booleans in FastSave under "GOOGLE_PLAY_STORE_USER_ONLY" and "REMOVE_ADS", which the
 * static getters read back later. The static billing client is shared by the startup purchase
 * query and by the acknowledgement path reached from onPurchasesUpdated, which this class receives
 * as the client's listener.
 */
package com.king.wifimeter.signalstrength.dp;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication implements PurchasesUpdatedListener {

	/**
	 * Returns the speed-test links as one "::"-joined string, of which onCreate uses the first two
	 * pieces.
	 */
	public native String StringSpeedTestLink();

	/**
	 * Returns the ad ids as one "::"-joined string, which onCreate splits and reads by position
	 * into eight fields.
	 */
	public native String StringADMobCode();

	static {
		// The library must be loaded before either native method is called; the static block runs
		// at class load, before onCreate.
		System.loadLibrary("native-lib");
	}

	/**
	 * Built in CheckInAppPurchase and reused by InAppPurchaseHandle to acknowledge purchases; it
	 * stays null until onCreate has run.
	 */
	private static BillingClient mBillingClient;
	/**
	 * Assigned in onCreate, so getInstance returns null if called before the application is
	 * created.
	 */
	private static FireBaseInitializeApp fire_base_app;
	private static String google_play_store_package = "com.android.vending";
	private static String samsung_store_package = "com.sec.android.app.samsungapps";
	private static String amazon_store_package = "com.amazon.venezia";
	private static String xiomi_store_package = "com.xiaomi.market";
	private static String oppo_store_package = "com.oppo.market";
	private static String vivo_store_package = "com.vivo.appstore";
	/**
	 * Both flags only cache the last value read from FastSave; each getter call overwrites them.
	 */
	private static boolean is_ad_purchased = false;
	private static boolean is_google_user = false;
	FirebaseAnalytics mFirebaseAnalytics;

	public static synchronized FireBaseInitializeApp getInstance() {
		return fire_base_app;
	}

	public void onCreate() {
		super.onCreate();
		fire_base_app = this;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "OpenApp");
		bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "App Open");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);
		// FastSave must be initialised here, before any saveBoolean below and before
		// IsGooglePlayUser or IsAdPurchased is used.
		FastSave.init(getApplicationContext());

		// Ad unit ids come from native code, separated by "::"
		String ad_mob_id = StringADMobCode();
		// The string must yield at least eight pieces, otherwise the indexing below throws
		// ArrayIndexOutOfBoundsException and application start fails.
		String[] ad_unit_ids = ad_mob_id.split("::");
		EUGeneralHelper.ad_mob_pub_id = ad_unit_ids[0];
		EUGeneralHelper.ad_mob_app_id = ad_unit_ids[1];
		EUGeneralHelper.ad_mob_banner_ad_id = ad_unit_ids[2];
		EUGeneralHelper.ad_mob_banner_rectangle_ad_id = ad_unit_ids[3];
		EUGeneralHelper.ad_mob_interstitial_ad_id_splash = ad_unit_ids[4];
		EUGeneralHelper.ad_mob_interstitial_ad_id = ad_unit_ids[5];
		EUGeneralHelper.ad_mob_native_ad_id = ad_unit_ids[6];
		EUGeneralHelper.ad_mob_app_open_ad_id = ad_unit_ids[7];

		String speed_test_js_links = StringSpeedTestLink();
		// Likewise needs at least two pieces: the config link first, then the static server link.
		String[] speed_test_js_links_splt = speed_test_js_links.split("::");
		AppConstants.speed_test_config_link = speed_test_js_links_splt[0];
		AppConstants.speed_test_server_static_link = speed_test_js_links_splt[1];
		try {
			boolean is_user_from_google_play_store = isInstalledViaGooglePlay(getApplicationContext());
			FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", is_user_from_google_play_store);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception during the installer check saves true, so a failed check counts the
			// user as a store install.
			FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
		}

		// Runs last and finishes asynchronously, so until the query answers IsAdPurchased returns
		// whatever a previous session saved.
		CheckInAppPurchase();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs secondary dex files while the base context is attached, so classes in them are
		// loadable by the time onCreate runs.
		MultiDex.install(this);
	}

	public static boolean isInstalledViaGooglePlay(@NonNull final Context context) {
		boolean is_user_from_google_play_store = isInstalledVia(context);
		return is_user_from_google_play_store;
	}

	/**
	 * Compares the installer package, ignoring case, with the six store package fields; a null
	 * installer, "" or any other package gives false.
	 */
	public static boolean isInstalledVia(@NonNull final Context context) {
		final String installerPackageName = getInstallerPackageName(context);
		if (installerPackageName == null) {
			return false;
		}
		return installerPackageName.equalsIgnoreCase(google_play_store_package) ||
				installerPackageName.equalsIgnoreCase(samsung_store_package) ||
				installerPackageName.equalsIgnoreCase(amazon_store_package) ||
				installerPackageName.equalsIgnoreCase(xiomi_store_package) ||
				installerPackageName.equalsIgnoreCase(oppo_store_package) ||
				installerPackageName.equalsIgnoreCase(vivo_store_package);
	}

	/**
	 * On API 30 and above uses InstallSourceInfo, falling back to the older PackageManager call
	 * when that returns null or on older releases; a NameNotFoundException yields "".
	 */
	private static String getInstallerPackageName(@NonNull final Context context) {
		try {
			final String packageName = context.getPackageName();
			final PackageManager packageManager = context.getPackageManager();
			if (Build.VERSION.SDK_INT >= 30) {
				final InstallSourceInfo sourceInfo = packageManager.getInstallSourceInfo(packageName);
				if (sourceInfo != null) {
					return sourceInfo.getInstallingPackageName();
				}
			}
			return packageManager.getInstallerPackageName(packageName);
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		return "";
	}

	public static boolean IsGooglePlayUser() {
		// Defaults to false when nothing has been saved yet, for example if called before onCreate
		// stored the check.
		is_google_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
		Log.e("InitializeApp", "Is Google User :- " + is_google_user);
		return is_google_user;
	}



	/**
	 * Connects a billing client that allows pending one-time purchases and uses this object as its
	 * update listener, then on setup queries owned one-time products to refresh the saved
	 * "REMOVE_ADS" flag.
	 */
	private void CheckInAppPurchase() {
		PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
				.enableOneTimeProducts()
				.build();
		mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases(pendingPurchasesParams).setListener(this).build();

		mBillingClient.startConnection(new BillingClientStateListener() {

			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				try {
					mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
						@Override
						public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
							// Matches the product id as a substring of the purchase list's text
							// form, not per purchase; an empty list saves false, clearing any
							// earlier true.
							if (list.toString().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
								FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
								Log.e("InitializeApp", "Ads Purchased.....");
							} else {
								FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
								Log.e("InitializeApp", "Ads Not Purchased.....");
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onBillingServiceDisconnected() {

			}
		});
	}

	public static boolean IsAdPurchased() {
		// Defaults to false when no purchase result has been saved yet.
		is_ad_purchased = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
		Log.e("InitializeApp", "Ads Purchased :- " + is_ad_purchased);
		return is_ad_purchased;
	}

	@Override
	public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {

		// Only an OK result with a non-null list is processed per purchase; USER_CANCELED and any
		// other code leave the saved flag unchanged.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				InAppPurchaseHandle(purchase);
			}
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			// Nothing to do when the user cancels.
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			// An already-owned response sets the flag directly without looking at a purchase
			// object.
			FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
			Log.e("InitializeApp", "Ads Purchased.....");
		}
	}

	private void InAppPurchaseHandle(Purchase purchase) {
		// Purchases in any other state, such as pending, are skipped, so the flag is only set once
		// a purchase reaches PURCHASED.
		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
				@Override
				public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
					Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
					// An OK acknowledgement sets the flag without checking which products the
					// purchase holds; any other code leaves the saved value as it was.
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
					}
				}
			};

			if (!purchase.isAcknowledged()) {
				AcknowledgePurchaseParams acknowledgePurchaseParams =
						AcknowledgePurchaseParams.newBuilder()
								.setPurchaseToken(purchase.getPurchaseToken())
								.build();
				mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
			} else {

				// For an already acknowledged purchase the flag is set only when its product list
				// contains the remove-ads id.
				if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
					FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
				}
			}
		}
	}

}
