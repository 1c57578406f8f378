/*
 * Loads one AdMob interstitial into a static slot shared by every manager instance and shows it on
 * request, reporting the outcome through two abstract callbacks each subclass implements. Each
 * constructor starts a load only for users with no ad purchase, on Google Play, and online.
 * Showing marks the calling manager as current, so dismissal or show failure reaches it; once the
 * ad is on screen the slot is cleared and the next load begins. Each path in ShowInterstitialAd
 * that does not display the ad calls onSuccessInterstitialAd, so callers can treat it as the
 * signal to continue.
 */
package com.king.wifimeter.signalstrength.dp.appads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.king.wifimeter.signalstrength.dp.EUGeneralClass;
import com.king.wifimeter.signalstrength.dp.EUGeneralHelper;
import com.king.wifimeter.signalstrength.dp.FireBaseInitializeApp;

public abstract class MyInterstitialAdsManager {
    /**
     * Static, so an ad loaded by one manager can be shown by another; null means no ad is ready.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * The manager that last put the shared ad on screen. The ad's callbacks go to it, not to the
     * manager that loaded the ad.
     */
    private static MyInterstitialAdsManager mShowingManager;


    public MyInterstitialAdsManager(Context context) {
        if (!FireBaseInitializeApp.IsAdPurchased()) {
            if (FireBaseInitializeApp.IsGooglePlayUser()) {
                if (EUGeneralClass.isOnline(context)) {
                    LoadInterstitialAd(context);
                }
            }
        }
    }

    private void LoadInterstitialAd(Context context) {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context, EUGeneralHelper.ad_mob_interstitial_ad_id, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        Log.e("InterstitialAdsManager", "Interstitial Ad Loaded!");

                        // Each load overwrites the shared slot, so when several managers load, the
                        // last ad to arrive is the one kept.
                        mInterstitialAd = interstitialAd;

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.e("TAG", "The ad was dismissed.");
                                mShowingManager.onSuccessInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.e("TAG", "The ad failed to show.");
                                mShowingManager.onFailedInterstitialAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.e("TAG", "The ad was shown.");
                                // Clearing the slot as soon as the ad appears keeps
                                // ShowInterstitialAd from showing it twice; the reload uses the
                                // context of the manager that loaded this ad.
                                mInterstitialAd = null;
                                LoadInterstitialAd(context);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed load leaves the slot empty and nothing here retries, so later
                        // ShowInterstitialAd calls go straight to onSuccessInterstitialAd.
                        mInterstitialAd = null;
                    }
                }
        );
    }


    // Add This Method When You Call Interstitial Ad
    public void ShowInterstitialAd(final Activity activity) {
        if (!FireBaseInitializeApp.IsAdPurchased()) {
            if (FireBaseInitializeApp.IsGooglePlayUser()) {
                // With no ad loaded, the caller continues as though the ad was dismissed.
                if (mInterstitialAd != null) {
                    // The app process must be at least STARTED, meaning in the foreground, for the
                    // ad to be shown.
                    if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        DisplayInterstitialAd(activity);
                    } else {
                        //when your application out
                        onSuccessInterstitialAd();
                    }
                } else {
                    onSuccessInterstitialAd();
                }
            } else {
                onSuccessInterstitialAd();
            }
        } else {
            onSuccessInterstitialAd();
        }
    }

    private void DisplayInterstitialAd(Activity activity) {
        if (mInterstitialAd != null) {
            mShowingManager = this;
            mInterstitialAd.show(activity);
        }
        // Reset whether or not show was called.
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Called only when a loaded ad fails to show after DisplayInterstitialAd.
     */
    public abstract void onFailedInterstitialAd();

    /**
     * Called when the ad is dismissed and on every path where no ad is shown.
     */
    public abstract void onSuccessInterstitialAd();

}
