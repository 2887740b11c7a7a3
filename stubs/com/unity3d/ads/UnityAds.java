// Stand-in for the Unity Ads SDK class com.unity3d.ads.UnityAds: only the device support check that
// com.support.unity.Init asks for.
package com.unity3d.ads;

import android.os.Build;
import android.util.Log;

public final class UnityAds {

    /**
     * True on Android 4.1 (API 16) and newer.
     */
    public static boolean isSupported() {
        boolean supported = Build.VERSION.SDK_INT >= 16;
        Log.i("UnityAds", "isSupported " + supported);
        return supported;
    }
}
