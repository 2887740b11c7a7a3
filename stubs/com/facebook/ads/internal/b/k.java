// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.internal.b.k (the loaded rewarded video).
package com.facebook.ads.internal.b;

/**
 * A loaded rewarded video.
 */
public class k extends a_2 {

    /**
     * Reward settings that the public ad copies onto it; null when none were given.
     */
    public com.facebook.ads.p a;

    /**
     * The video's duration in milliseconds. The stand-in's video has no frames: its show reports
     * impression, completion and close at once, so the duration is 0.
     */
    public int b() {
        return 0;
    }
}
