// Stand-in for Umeng's analytics agent, com.umeng.analytics.MobclickAgent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Nothing is sent; each call is logged, e.g. "startWithConfigure key GP E_UM_GAME".
 */
public class MobclickAgent {
    static final String TAG = "MobclickAgent";

    public enum EScenarioType {
        E_UM_GAME
    }

    public static class UMAnalyticsConfig {
        final String appKey;
        final String channel;
        final EScenarioType type;

        public UMAnalyticsConfig(Context context, String appKey, String channel, EScenarioType type) {
            this.appKey = appKey;
            this.channel = channel;
            this.type = type;
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
        record("startWithConfigure " + config.appKey + " " + config.channel + " " + config.type);
    }

    public static void setSessionContinueMillis(long millis) {
        record("setSessionContinueMillis " + millis);
    }

    public static void openActivityDurationTrack(boolean open) {
        record("openActivityDurationTrack " + open);
    }

    static void record(String call) {
        Log.i(TAG, call);
    }
}
