/*
 * Consent implementation that does nothing. It reports neither loaded, failed nor GDPR required,
 * returns null extras, and start() only writes a log line.
 */
package com.support.google.ads;

import android.content.Context;
import android.os.Bundle;

import com.android.common.SdkLog;
import com.support.google.RemoteConfig;

public final class EmptyConsent implements Consent {
    @Override
    public final boolean isLoaded() { return false; }

    @Override
    public final boolean isFailed() { return false; }

    @Override
    public final boolean isGdprRequired() { return false; }

    @Override
    public final Bundle getExtras() { return null; }

    @Override
    public final void init(Context context, RemoteConfig.GdprConfig config) {}

    @Override
    public final void start() { SdkLog.log("consent#empty start"); }

    @Override
    public final void release() {}
}
