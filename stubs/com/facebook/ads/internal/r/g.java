// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.internal.r.g (the ad size).
package com.facebook.ads.internal.r;

/**
 * The size an ad is shown in.
 */
public enum g {
    INTERSTITIAL
}
