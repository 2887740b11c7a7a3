// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.AdError.
package com.facebook.ads;

/**
 * An error given to a listener: i is its code, j its message.
 */
public class AdError {

    /**
     * The error of a call that could not go on: a load that threw, or a show without a loaded ad.
     */
    public static final AdError e = new AdError(2000, "Internal error");

    public final int i;
    public final String j;

    public AdError(int code, String message) {
        this.i = code;
        this.j = message;
    }

    /**
     * Converts an internal error into the public one, keeping its code and message.
     */
    public static AdError a(com.facebook.ads.internal.r.c error) {
        return new AdError(error.a, error.b);
    }
}
