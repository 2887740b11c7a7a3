// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.e (the AdSettings class).
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

/**
 * Settings that apply to every ad of the app.
 */
public class e {

    /**
     * Ids of the devices that are to get test ads.
     */
    public static final Set<String> b = new HashSet<>();

    /**
     * Adds a device, by its id, to those that get test ads.
     */
    public static void a(String testDeviceId) {
        b.add(testDeviceId);
    }
}
