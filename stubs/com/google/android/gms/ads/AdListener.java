/*
 * Part of the plain ad-service stand-in (play-services-ads is not served with this API): every ad
 * load fails with a LoadAdError, as with no ad service.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
