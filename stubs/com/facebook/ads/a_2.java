// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.a_2 (the Ad interface).
package com.facebook.ads;

/**
 * An ad of the network; listeners receive it as the source of their events.
 */
public interface a_2 {

    /**
     * Destroys the ad and releases what it holds.
     */
    void a();
}
