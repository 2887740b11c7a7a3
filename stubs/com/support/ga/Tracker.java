// Stand-in for the Google Analytics backend (api "ga", loaded by TrackerManager as
// com.support.ga.Tracker).
package com.support.ga;

import android.content.Context;
import android.util.Log;

import com.support.google.RemoteConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is sent anywhere; each call is logged and each event is kept in events.
 */
public final class Tracker implements com.support.google.tracking.Tracker {
    static final String TAG = "GaTracker";

    public final List<String> events = new ArrayList<>();

    @Override
    public void resume(Context context) {
        Log.i(TAG, "resume");
    }

    @Override
    public void init(Context context, RemoteConfig.AnalyseConfig config) {
        Log.i(TAG, "init " + config.id);
    }

    @Override
    public void setScreenName(String name) {
        Log.i(TAG, "screen " + name);
    }

    @Override
    public void logEvent(String category, String action, String label, long value) {
        record(category + " " + action + " " + label + " " + value);
    }

    @Override
    public void trackEvent(String action) {
        record(action);
    }

    void record(String event) {
        events.add(event);
        Log.i(TAG, "event " + event);
    }
}
