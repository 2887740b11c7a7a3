package com.android.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * SDK log: messages reach android's log only when the host app is debuggable.
 */
public final class SdkLog {
    private static final String TAG = "AndroidSdk";
    /**
     * False until setDebug runs, so earlier messages are dropped.
     */
    private static boolean debug;

    public static void setDebug(Context context) {
        // Follows the host app's debuggable flag.
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean debug() {
        return debug;
    }

    public static void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
