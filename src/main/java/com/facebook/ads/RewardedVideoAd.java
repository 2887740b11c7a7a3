/*
 * Wraps an internal ad object to load and show a rewarded video for one placement. Loading with
 * a(bid) destroys any earlier internal ad and builds a new one for rewarded video. It attaches a
 * callback that records load state and forwards each event to the listener in b_3. Calls must go
 * in order: load, wait for onAdLoaded, then call b() to show. Each show consumes the load, so
 * showing again needs a fresh load. The a() and b(boolean) methods release the internal ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class RewardedVideoAd implements a_2 {

    /**
     * Log tag, taken from the class's simple name.
     */
    private static final String c_3 = RewardedVideoAd.class.getSimpleName();
    public RewardedVideoAdListener b_3;
    /**
     * Loaded flag. It becomes true only in the load callback, and both a new load and b() clear
     * it.
     */
    public boolean a = false;
    p g_2;
    /**
     * Stays -1 until a load callback stores the loaded internal ad's b() value.
     */
    int h_2 = -1;
    private final Context d;
    private final String e;
    /**
     * Null before the first load and after b(boolean) has released it.
     */
    private com.facebook.ads.internal.a_2 f_2;

    /**
     * Constructs a rewarded video ad that you can load and show.
     *
     * @param context     Context
     * @param placementId placement id of the ad
     */
    public RewardedVideoAd(
            final Context context,
            final String placementId) {
        this.d = context;
        this.e = placementId;
    }

    /**
     * Loads a new ad, destroying any previously loaded one.
     *
     * @param bid flag handed to the internal ad before loading
     */
    public final void a(final boolean bid) {
        try {
            // Releases the previous internal ad with destroyOverlay false before replacing it.
            b(false);

            // Cleared so that b() refuses to show while this new load is pending.
            this.a = false;

            f_2 = new com.facebook.ads.internal.a_2(
                    d,
                    e,
                    com.facebook.ads.internal.r.h.REWARDED_VIDEO,
                    com.facebook.ads.internal.r.b.REWARDED_VIDEO,
                    com.facebook.ads.internal.r.g.INTERSTITIAL,
                    com.facebook.ads.internal.r.f.ADS,
                    true);
            f_2.c_3 = bid;
            f_2.a(new com.facebook.ads.internal.b.f() {
                @Override
                public void a(com.facebook.ads.internal.b.a_2 ad) {
                    // The cast assumes every ad delivered to this callback is a k.
                    com.facebook.ads.internal.b.k internalRewardedVideoAd = (com.facebook.ads.internal.b.k) ad;
                    // g_2 is copied into the loaded ad only when set; otherwise the ad keeps its
                    // own value.
                    if (RewardedVideoAd.this.g_2 != null) {
                        internalRewardedVideoAd.a = RewardedVideoAd.this.g_2;
                    }
                    RewardedVideoAd.this.h_2 = internalRewardedVideoAd.b();
                    // Set before the listener is told, so calling b() from inside onAdLoaded
                    // succeeds.
                    RewardedVideoAd.this.a = true;
                    if (RewardedVideoAd.this.b_3 != null) {
                        RewardedVideoAd.this.b_3.onAdLoaded(RewardedVideoAd.this);
                    }
                }

                @Override
                public void a(com.facebook.ads.internal.r.c adError) {
                    if (RewardedVideoAd.this.b_3 != null) {
                        RewardedVideoAd.this.b_3.onError(RewardedVideoAd.this, AdError.a(adError));
                    }
                }

                @Override
                public void a() {
                    if (RewardedVideoAd.this.b_3 != null) {
                        RewardedVideoAd.this.b_3.onAdClicked(RewardedVideoAd.this);
                    }
                }

                @Override
                public void b() {
                    if (RewardedVideoAd.this.b_3 != null) {
                        RewardedVideoAd.this.b_3.onLoggingImpression(RewardedVideoAd.this);
                    }
                }

                @Override
                public void e() {
                    if (RewardedVideoAd.this.b_3 != null) {
                        RewardedVideoAd.this.b_3.onRewardedVideoCompleted();
                    }
                }

                @Override
                public void f() {
                    if (RewardedVideoAd.this.b_3 != null) {
                        RewardedVideoAd.this.b_3.onRewardedVideoClosed();
                    }
                }

                @Override
                public void g() {
                    if (RewardedVideoAd.this.b_3 instanceof s) {
                        // s declares no callback for this event
                    }
                }

                @Override
                public void h() {
                    if (RewardedVideoAd.this.b_3 instanceof s) {
                        // s declares no callback for this event
                    }
                }
            });
            // Runs only after the callback is attached, so events raised from here reach it.
            f_2.b();
        } catch (Exception e) {
            // Any setup failure is logged and reported as AdError.e, and the loaded flag stays
            // false.
            Log.e(c_3, "Error loading rewarded video ad", e);
            if (b_3 != null) {
                b_3.onError(this, AdError.e);
            }
        }
    }

    /**
     * Shows the ad if it is loaded; otherwise reports an error to the listener.
     */
    public final boolean b() {
        // Without a completed load, b() reports the same AdError.e as a failed load and returns
        // false.
        if (!a) {
            if (b_3 != null) {
                b_3.onError(this, AdError.e);
            }
            return false;
        }

        // d_3 is set to -1 on every show, before c() is called.
        f_2.d_3 = -1;
        f_2.c();
        // Clearing the flag means a second b() fails until another load completes.
        a = false;

        return true;
    }

    /**
     * Call this when you are done with the ad to clean up resources.
     */
    @Override
    public final void a() {
        // Unlike the reload in a(bid), this passes true to destroy the overlay.
        b(true);
    }

    public final void b(boolean destroyOverlay) {
        // The null check makes repeated release calls do nothing.
        if (f_2 != null) {
            f_2.a(destroyOverlay);
            f_2 = null;
        }
    }
}
