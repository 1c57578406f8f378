/*
 * Part of the plain ad-service stand-in (play-services-ads is not served with this API): every ad
 * load fails with a LoadAdError, as with no ad service.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** Hands the failure of a load to the main thread, as the ad service answers. */
    public static void postNoAdService(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(new LoadAdError(2, "No ad service"));
            }
        });
    }

    public interface Callback {
        void onFailed(LoadAdError error);
    }
}
