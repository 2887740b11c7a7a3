// Stand-in for the Google Mobile Ads SDK class MobileAds: hands out rewarded video ads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    // Each call gets its own instance, so every dfp Video keeps its own listener.
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // The SDK returns a singleton.
        return new RewardedVideoAd();
    }
}
