// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.e (the AdSettings class).
package com.facebook.ads;

/**
 * Settings that apply to every ad of the app.
 */
public class e {

    /**
     * Adds a device, by its id, to those that get test ads; the stand-in serves no other ads.
     */
    public static void a(String testDeviceId) {
    }
}
