/*
 * Contract for a GDPR consent source: it is set up from a GDPR config, then started, then asked
 * for its load or failure state, whether GDPR applies, and any extra request parameters.
 */
package com.support.google.ads;

import android.content.Context;
import android.os.Bundle;

import com.support.google.RemoteConfig;

@SuppressWarnings("WeakerAccess")
public interface Consent {
    boolean isLoaded();
    boolean isFailed();
    boolean isGdprRequired();
    Bundle getExtras();

    void init(Context context, RemoteConfig.GdprConfig config);
    void start();
    void release();
}
