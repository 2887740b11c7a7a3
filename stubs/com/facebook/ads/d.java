// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.d (the AdListener interface).
package com.facebook.ads;

/**
 * Hears the events of an ad; each one names the ad it comes from.
 */
public interface d {

    void onError(a_2 ad, AdError adError);

    void onAdLoaded(a_2 ad);

    void onAdClicked(a_2 ad);

    void onLoggingImpression(a_2 ad);
}
