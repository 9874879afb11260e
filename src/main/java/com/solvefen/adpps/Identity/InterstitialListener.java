package com.solvefen.adpps.Identity;

public interface AdListener2 {
    void onLoaded(AdIdentity identity);

    void onFailed();
}
