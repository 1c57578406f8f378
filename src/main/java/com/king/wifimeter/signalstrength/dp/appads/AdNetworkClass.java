/*
 * Fills a given RelativeLayout with a banner ad, either a standard banner or a medium rectangle,
 * each with its own unit id. Both public entry points share one loader, which either builds and
 * loads a fresh AdView or hides the layout. A failed load hides the layout after it was briefly
 * shown.
 */
package com.king.wifimeter.signalstrength.dp.appads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.king.wifimeter.signalstrength.dp.EUGeneralClass;
import com.king.wifimeter.signalstrength.dp.EUGeneralHelper;
import com.king.wifimeter.signalstrength.dp.FireBaseInitializeApp;

/**
 * Banner ads of the feature screens. A banner loads only when ads are not purchased, the user is a
 * Google Play user and the device is online; otherwise, or when the load fails, the layout is hidden.
 */
public class AdNetworkClass {

    public static void ShowBannerAd(Activity activity, RelativeLayout ad_layout) {
        LoadBanner(activity, ad_layout, AdSize.BANNER, EUGeneralHelper.ad_mob_banner_ad_id);
    }

    public static void ShowBannerRectangleAd(Activity activity, RelativeLayout ad_layout) {
        LoadBanner(activity, ad_layout, AdSize.MEDIUM_RECTANGLE, EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
    }

    /**
     * All three conditions must hold for a banner. Buying ad removal, not being a Google Play user
     * or being offline each hides the layout instead.
     */
    private static void LoadBanner(Activity activity, final RelativeLayout ad_layout, AdSize ad_size, String ad_unit_id) {
        if (!FireBaseInitializeApp.IsAdPurchased() && FireBaseInitializeApp.IsGooglePlayUser()
                && EUGeneralClass.isOnline(activity)) {
            AdView ad_view = new AdView(activity);
            ad_view.setAdSize(ad_size);
            ad_view.setAdUnitId(ad_unit_id);
            // Old views are cleared first, so calling this on each resume replaces the previous
            // banner instead of stacking another one.
            ad_layout.removeAllViews();
            ad_layout.addView(ad_view);
            // The layout is shown before loading finishes, so it takes space while the ad loads.
            ad_layout.setVisibility(View.VISIBLE);
            ad_view.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // A failure hides the whole layout, so no empty space is left where the banner
                    // would be.
                    HideAdLayout(ad_layout);
                }
            });
            ad_view.loadAd(new AdRequest.Builder().build());
        } else {
            HideAdLayout(ad_layout);
        }
    }

    public static void HideAdLayout(RelativeLayout ad_layout) {
        ad_layout.setVisibility(View.GONE);
    }
}
