/*
 * Part of the plain consent-service stand-in (the UMP SDK is not served): with no consent service,
 * the update and the form load answer through their failure listeners with a FormError.
 */
package com.google.android.ump;

public class FormError {

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
