/*
 * Base class for ad platform adapters. init() stores the context and source config, and
 * setConsent() stores the consent, all for subclasses to use. It also records load time in whole
 * seconds so subclasses can test for expiry. The lifecycle and activity-result hooks are empty
 * defaults that subclasses may override.
 */
package com.support.google.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.support.google.RemoteConfig;

public abstract class AbstractAd implements Ad {
    protected Context context;
    protected RemoteConfig.AdPlacement.AdSource config;

    protected Consent consent;
    /**
     * Seconds since the epoch, stored as an int. It is zero until updateLoadTime() runs, so
     * isExpired() returns true before the first load.
     */
    protected int lastLoadTime;

    @Override
    public void setConsent(Consent consent) {
        this.consent = consent;
    }

    protected final void updateLoadTime() {
        lastLoadTime = (int) (System.currentTimeMillis() / 1000L);
    }

    // Loaded ads are considered expired after 30 minutes.
    protected final boolean isExpired() {
        return System.currentTimeMillis() / 1000L - lastLoadTime >= 1800L;
    }

    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onActivityCreated(Activity activity) {}

    @Override
    public void release() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void init(Context context, RemoteConfig.AdPlacement.AdSource config) {
        this.context = context;
        this.config = config;
    }
}
