/*
 * Starts optional ad network modules by reflection, looking each one up as com.support.<key>.Init
 * and invoking its static init. initAllSdks covers every ReferLink in RemoteConfig and passes the
 * link itself. initRequiredSdks walks RemoteConfig.knownKeys and records each module's state there
 * as 0, 1 or 2. A failure in one module is logged and skipped, so the others still start.
 * initRequiredSdks also catches Errors, while the other two methods catch only Exceptions.
 */
package com.support.google;

import android.content.Context;

import com.android.common.SdkLog;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class AdSdkInitializer {

    public static CrossAdListener extraCallback;

    public static void initAdirect(Context context) {
        try {
            final Class<?> aClass = Class.forName("com.support.adirect.Init");
            final Method init = aClass.getDeclaredMethod("init", Context.class);
            init.setAccessible(true);
            // The method is static, so the receiver is null; a missing class surfaces as
            // ClassNotFoundException and is only printed.
            init.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initAllSdks(Context context) {
        final ArrayList<RemoteConfig.ReferLink> refers = RemoteConfig.getInstance().refers;
        if (refers.size() > 0) {
            for (RemoteConfig.ReferLink refer : refers) {
                try {
                    // For a key xyz the class looked up is com.support.xyz.Init.
                    final Class<?> aClass = Class.forName(String.format("com.support.%s.Init", refer.key));
                    final Method init = aClass.getDeclaredMethod("init", Context.class, RemoteConfig.ReferLink.class);
                    init.setAccessible(true);
                    init.invoke(null, context, refer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void initRequiredSdks(Context context) {
        for (String item : RemoteConfig.knownKeys.keySet()) {
            Throwable err = null;
            try {
                // Only untouched keys are tried, so keys at 1 or 2 are skipped and a repeat call
                // retries just those still at 0.
                if (RemoteConfig.knownKeys.get(item) == 0) {
                    // 0 untouch, 1 ok, 2 error
                    final Class<?> aClass = Class.forName(String.format("com.support.%s.Init", item));
                    final Method init = aClass.getDeclaredMethod("init", Context.class);
                    init.setAccessible(true);
                    final Object value = init.invoke(null, context);
                    // An init that returns Boolean false keeps the key at 0 for a later retry; a
                    // void init yields null through invoke and goes on to the support check.
                    if (value instanceof Boolean && !(boolean) value) { // require activity
                        SdkLog.log("Init#require activity " + item);
                        RemoteConfig.knownKeys.put(item, 0);
                    } else {
                        final Method support = aClass.getDeclaredMethod("support");
                        support.setAccessible(true);
                        final Object ok = support.invoke(null);
                        // Anything but Boolean true from support, null included, marks the key as
                        // failed.
                        if (ok instanceof Boolean && (boolean) ok) {
                            RemoteConfig.knownKeys.put(item, 1);
                        } else {
                            RemoteConfig.knownKeys.put(item, 2);
                        }
                    }
                }
            } catch (Exception e) {
                err = e; // reflect exception
            } catch (Error e) {
                err = e;
            }
            // A reflection failure or Error, such as a missing class, sets the state to 2, so that
            // key is never retried.
            if (err != null) {
                SdkLog.log("Init#fails " + item + " : " + err.getLocalizedMessage());
                RemoteConfig.knownKeys.put(item, 2);
            }
        }
    }

}
