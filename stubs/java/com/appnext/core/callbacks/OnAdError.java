/*
 * Stand-in for the Appnext SDK, which ad services are not rebuilt for: only the members the app
 * calls. A load succeeds when the placement id is non-empty, posted to the main looper.
 */
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
