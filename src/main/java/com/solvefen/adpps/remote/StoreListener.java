package com.solvefen.adpps.remote;

/**
 * Result of a Store request: an untyped result on success, nothing on failure.
 */
public interface StoreListener {
    void onSuccess(Object result);

    void onFailure();
}
