// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.internal.r.c (the internal ad error).
package com.facebook.ads.internal.r;

/**
 * An error of the internal ad controller: a is its code, b its message.
 */
public class c {

    public final int a;
    public final String b;

    public c(int code, String message) {
        this.a = code;
        this.b = message;
    }
}
