// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.internal.b.f (the internal ad listener).
package com.facebook.ads.internal.b;

/**
 * Hears the internal ad controller: a load's result, then the events of the show. The events
 * that a listener does not need are left empty.
 */
public abstract class f {

    /**
     * The ad has loaded.
     */
    public abstract void a(a_2 ad);

    /**
     * The load failed.
     */
    public abstract void a(com.facebook.ads.internal.r.c adError);

    /**
     * The ad was clicked.
     */
    public void a() {
    }

    /**
     * The ad logged an impression.
     */
    public void b() {
    }

    /**
     * The video played to its end.
     */
    public void e() {
    }

    /**
     * The ad was closed.
     */
    public void f() {
    }

    /**
     * A further event that only s listeners would take; the stand-in does not fire it.
     */
    public void g() {
    }

    /**
     * A further event that only s listeners would take; the stand-in does not fire it.
     */
    public void h() {
    }
}
