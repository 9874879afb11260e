/*
 * Stand-in for the Facebook Audience Network SDK, which ad services are not rebuilt for: only the
 * members the app calls. A load succeeds when the placement id is non-empty, posted to the main looper.
 */
package com.facebook.ads;

public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
