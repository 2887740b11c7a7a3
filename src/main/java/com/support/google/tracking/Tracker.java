/*
 * Minimal analytics backend contract: set up from its config, then receives resume calls, screen
 * names, categorized events and plain actions.
 */
package com.support.google.tracking;

import android.content.Context;

import com.support.google.RemoteConfig;

public interface Tracker
{

    void resume(Context context);

    void init(Context context, RemoteConfig.AnalyseConfig config);

    void setScreenName(String name);

    void logEvent(String category, String action, String label, long value);

    void trackEvent(String action);

}
