/*
 * Part of the plain consent-service stand-in (the UMP SDK is not served): with no consent service,
 * the update and the form load answer through their failure listeners with a FormError.
 */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
