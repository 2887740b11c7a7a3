// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.internal.r.h (the ad template).
package com.facebook.ads.internal.r;

/**
 * The template an ad is requested with.
 */
public enum h {
    NATIVE_UNKNOWN,
    REWARDED_VIDEO
}
