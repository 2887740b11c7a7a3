// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.internal.o.h (internal values of com.facebook.ads.t).
package com.facebook.ads.internal.o;

/**
 * Internal values of the three choices that com.facebook.ads.t maps to its a, b and c.
 * None is 0, which means "absent".
 */
public class h {
    public static final int a = 1;
    public static final int b = 2;
    public static final int c = 3;
}
