/*
 * Adapts AdManager callbacks to the Observable from PredesIdentity. A successful load emits the
 * identity, a failure completes the stream empty, and the shown and closed events are ignored.
 */
package com.solvefen.adpps.Identity.ads;

import com.solvefen.adpps.ad.AdCallback;

import io.reactivex.ObservableEmitter;

final class PredesAdCallback implements AdCallback {
    final PredesIdentity identity;
    final ObservableEmitter emitter;

    PredesAdCallback(PredesIdentity identity, ObservableEmitter emitter) {
        this.identity = identity;
        this.emitter = emitter;
    }

    @Override
    public void onLoaded() {
        this.emitter.onNext(this.identity);
    }

    @Override
    public void onFailed() {
        this.emitter.onComplete();
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onClosed() {
    }
}
