// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.internal.a_2 (the internal ad controller).
package com.facebook.ads.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads one ad for a placement and shows it, telling its listener on the main thread.
 * A placement id that is null or empty fails the load. There is no ad server: a load succeeds
 * with a rewarded video (internal.b.k) that has nothing to play, so a show reports impression,
 * completion and close at once.
 */
public class a_2 {

    /**
     * Error code of a load without a placement id.
     */
    private static final int NO_PLACEMENT = 1000;

    /**
     * Whether the ad is loaded from a bid.
     */
    public boolean c_3;

    /**
     * The screen orientation the show asks for; -1 leaves it unspecified.
     */
    public int d_3 = -1;

    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private com.facebook.ads.internal.b.f listener;

    /**
     * Only the placement id matters to the stand-in: it serves every template, placement type,
     * size and request type alike.
     */
    public a_2(Context context, String placementId, com.facebook.ads.internal.r.h template,
               com.facebook.ads.internal.r.b placementType, com.facebook.ads.internal.r.g size,
               com.facebook.ads.internal.r.f requestType, boolean enabled) {
        this.placementId = placementId;
    }

    public void a(com.facebook.ads.internal.b.f listener) {
        this.listener = listener;
    }

    /**
     * Loads the ad; the result reaches the listener in a later turn of the main thread.
     */
    public void b() {
        handler.post(() -> {
            // A controller destroyed before this turn tells nobody.
            if (listener == null) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                listener.a(new com.facebook.ads.internal.r.c(NO_PLACEMENT, "No placement id"));
            } else {
                listener.a(new com.facebook.ads.internal.b.k());
            }
        });
    }

    /**
     * Shows the loaded ad: impression, completion and close follow in a later turn of the main thread.
     */
    public void c() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            listener.b();
            listener.e();
            listener.f();
        });
    }

    /**
     * Destroys the controller: no further events reach its listener. The stand-in shows no
     * overlay, so destroyOverlay changes nothing.
     */
    public void a(boolean destroyOverlay) {
        listener = null;
    }
}
