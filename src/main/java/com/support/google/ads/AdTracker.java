/*
 * Sends ad events to the analytics tracker when GA debug is on, or just logs them otherwise. It
 * also joins log fragments in reverse order.
 */
package com.support.google.ads;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.tracking.TrackerManager;

public final class AdTracker {

    /**
     * Track ad event
     *
     * @param category Category
     * @param action   Action
     * @param sid      SID
     */
    public static void trackEvent(String category, String action, String sid) {
        if (TrackerManager.getInstance().gaDebugEnabled) {
            // The country is appended to sid, and the event value is always 1.
            TrackerManager.getInstance().logEvent(category, action, sid + SdkEnv.env().country, 1);
        } else {
            SdkLog.log(category + ":" + action + ":" + sid);
        }
    }

    /**
     * Joins in reverse order: a, b, c gives "c - b - a". At least one argument is required, or
     * indexing the last one throws.
     */
    public static String joinLog(String... args) {
        int last = args.length - 1;
        StringBuilder sb = new StringBuilder(args[last]);
        last--;
        while (last >= 0) {
            sb.append(" - ").append(args[last]);
            last--;
        }
        return sb.toString();
    }
}
