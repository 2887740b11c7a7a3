/*
 * init does nothing; support reports whether Unity Ads runs on this device.
 */
package com.support.unity;

import android.content.Context;

import com.unity3d.ads.UnityAds;

public class Init {
    public static void init(Context context) {
    }

    public static boolean support() {
        return UnityAds.isSupported();
    }
}
