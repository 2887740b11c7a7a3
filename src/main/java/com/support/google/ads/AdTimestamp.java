/*
 * Holds the time of the last update in whole seconds since the epoch; NativeAdBase.isLoaded()
 * reads it to expire queued ads.
 */
package com.support.google.ads;

@SuppressWarnings("ALL")
public class AdTimestamp {
    @SuppressWarnings("WeakerAccess")
    int timestamp;

    public final void updateTimestamp() {
        this.timestamp = (int) (System.currentTimeMillis() / 1000L);
    }
}
