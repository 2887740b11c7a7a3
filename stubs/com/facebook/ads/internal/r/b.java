// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.internal.r.b (the ad placement type).
package com.facebook.ads.internal.r;

/**
 * The kind of placement an ad is loaded for.
 */
public enum b {
    NATIVE,
    REWARDED_VIDEO
}
