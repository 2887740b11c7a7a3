package com.support.google.ads;

/**
 * Sent when a cross-promotion image of an app is in the cache: type 1 cover, 2 banner, 3 icon.
 */
public final class AdEvent {
    /**
     * String.hashCode is fixed by the language, so this id is the same on every run and device.
     */
    public static final int EVENT_ID = "adEvent".hashCode();

    public final int type;
    public final int appId;

    public AdEvent(int type, int appId) {
        this.type = type;
        this.appId = appId;
    }
}
