// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.internal.view.e.a.a_2 (the video start states).
package com.facebook.ads.internal.view.e.a;

/**
 * Internal values of a video's start state: not started, started by the user, started by itself.
 */
public class a_2 {
    public static final int a = 0;
    public static final int b = 1;
    public static final int c = 2;
}
