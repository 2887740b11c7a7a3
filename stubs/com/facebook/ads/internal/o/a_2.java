// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.internal.o.a_2 (the internal native ad listener).
package com.facebook.ads.internal.o;

/**
 * Hears an internal native ad (c).
 */
public interface a_2 {

    /**
     * The load failed.
     */
    void a(com.facebook.ads.internal.r.c adError);

    /**
     * The ad was clicked.
     */
    void b();

    /**
     * The ad has loaded.
     */
    void a();

    /**
     * The ad logged an impression.
     */
    void c();
}
