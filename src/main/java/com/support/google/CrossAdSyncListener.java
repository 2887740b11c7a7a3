/*
 * Forwards every sync outcome (success extra, failure error and untouched reason alike) to the
 * same onReceiveServerExtra call, so the receiver cannot tell which one occurred; a null listener
 * turns every call into a no-op.
 */
package com.support.google;

public final class CrossAdSyncListener implements ConfigSync.SyncListener {

    final CrossAdListener listener;

    public CrossAdSyncListener(CrossAdListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess(String extra) {
        if (listener != null) {
            listener.onReceiveServerExtra(extra);
        }
    }

    @Override
    public final void onFailure(String error) {
        if (listener != null) {
            listener.onReceiveServerExtra(error);
        }
    }

    @Override
    public final void onUntouched(String reason) {
        if (listener != null) {
            listener.onReceiveServerExtra(reason);
        }
    }
}
