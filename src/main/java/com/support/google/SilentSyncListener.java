/*
 * Implements ConfigSync.SyncListener with all three callbacks empty, so every sync outcome is
 * ignored.
 */
package com.support.google;

public final class SilentSyncListener implements ConfigSync.SyncListener {

    @Override
    public final void onSuccess(String object) {

    }

    @Override
    public final void onFailure(String err) {

    }

    @Override
    public final void onUntouched(String reason) {

    }
}
