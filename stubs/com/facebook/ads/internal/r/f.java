// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.internal.r.f (what an ad request asks for).
package com.facebook.ads.internal.r;

/**
 * What an ad request asks the network for.
 */
public enum f {
    ADS
}
