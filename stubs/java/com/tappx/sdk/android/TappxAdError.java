/*
 * Stand-in for the Tappx SDK, which ad services are not rebuilt for: only the members the app
 * calls. A load succeeds when the key is non-empty, posted to the main looper.
 */
package com.tappx.sdk.android;

public enum TappxAdError {
    DEVELOPER_ERROR,
    NO_FILL
}
