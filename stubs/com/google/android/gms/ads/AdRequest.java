/*
 * Part of the plain ad-service stand-in (play-services-ads is not served with this API): every ad
 * load fails with a LoadAdError, as with no ad service.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
