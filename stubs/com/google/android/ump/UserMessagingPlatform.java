/*
 * Part of the plain consent-service stand-in (the UMP SDK is not served): with no consent service,
 * the update and the form load answer through their failure listeners with a FormError.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Every update fails here, ignoring params and the success listener, which the real SDK calls
 * after a successful update.
 */
public class UserMessagingPlatform {

    private static final int INTERNAL_ERROR = 1;

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation() {
            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                                 OnConsentInfoUpdateSuccessListener successListener,
                                                 final OnConsentInfoUpdateFailureListener failureListener) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        failureListener.onConsentInfoUpdateFailure(new FormError(INTERNAL_ERROR, "No consent service"));
                    }
                });
            }

            @Override
            public int getConsentStatus() {
                // Always UNKNOWN here; the real SDK reports the status from the last update.
                return ConsentStatus.UNKNOWN;
            }

            @Override
            public boolean isConsentFormAvailable() {
                return false;
            }
        };
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       final OnConsentFormLoadFailureListener failureListener) {
        post(new Runnable() {
            @Override
            public void run() {
                failureListener.onConsentFormLoadFailure(new FormError(INTERNAL_ERROR, "No consent service"));
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
