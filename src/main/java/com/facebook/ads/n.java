package com.facebook.ads;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.facebook.ads.internal.o.c$1;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Public native ad that forwards loading, registration and events to an internal ad.
 */
public final class n implements com.facebook.ads.a_2 {

    public final com.facebook.ads.internal.o.c a;

    public n(Context context, String placementId) {
        this.a = new com.facebook.ads.internal.o.c(context, placementId, new com.facebook.ads.internal.o.c.d() {
            // Recognizes the SDK's own ad view types.
            @Override
            public boolean a(final View view) {
                return view instanceof com.facebook.ads.m || view instanceof com.facebook.ads.b ||
                        view instanceof com.facebook.ads.internal.view.hscroll.b;
            }
        });
    }

    private n(com.facebook.ads.internal.o.c ad) {
        this.a = ad;
    }

    /**
     * Registers the given view with the ad.
     *
     * @param view the view to register
     */
    public final void a(View view) {
        this.a.a(view);
    }

    /**
     * Registers the given view together with the listed views.
     *
     * @param view       the view to register
     * @param clickables the further views to register
     */
    public final void a(View view, List<View> clickables) {
        this.a.a(view, clickables);
    }

    /**
     * Sets the listener for ad events. A null listener is ignored.
     *
     * @param listener the listener to notify
     */
    public final void a(final d listener) {
        // A null listener leaves any earlier listener in place rather than clearing it.
        if (listener == null) {
            return;
        }

        // Each internal event is forwarded with this wrapper, not the internal ad, as the source.
        this.a.e = new com.facebook.ads.internal.o.a_2() {

            @Override
            public void a(com.facebook.ads.internal.r.c adError) {
                listener.onError(n.this, AdError.a(adError));
            }

            @Override
            public void b() {
                listener.onAdClicked(n.this);
            }

            @Override
            public void a() {
                listener.onAdLoaded(n.this);
            }

            @Override
            public void c() {
                listener.onLoggingImpression(n.this);
            }
        };
    }

    /**
     * Loads an ad restricted to the given media types. May only be called once.
     *
     * @param mediaTypes the media types to load
     */
    public final void a(EnumSet<b> mediaTypes) {
        com.facebook.ads.internal.o.c ad = a;
        Set<com.facebook.ads.internal.o.b> internalTypes = b.a(mediaTypes);
        // The media types are converted before the once-only check, so a null set fails here even
        // on a second call.
        if (ad.g) {
            throw new IllegalStateException("loadAd cannot be called more than once");
        }
        ad.l = System.currentTimeMillis();
        // The flag is set before the load starts, so a repeated call throws even if this load
        // later fails.
        ad.g = true;
        com.facebook.ads.internal.r.h template = com.facebook.ads.internal.r.h.NATIVE_UNKNOWN;
        ad.f_2 = new com.facebook.ads.internal.a_2(ad.b_3, ad.c_3, template, com.facebook.ads.internal.r.b.NATIVE, null,
                com.facebook.ads.internal.o.c.a, true);
        // The requested media types travel with the load callback, not with the internal ad.
        ad.f_2.a(new c$1(ad, internalTypes));
        ad.f_2.b();
    }

    /**
     * Releases the ad: unregisters its broadcast receiver and destroys the internal ad.
     */
    @Override
    public final void a() {
        // Safe to call more than once: each field is cleared after release, so a second call finds
        // both null.
        com.facebook.ads.internal.o.c ad = a;
        if (ad.i != null) {
            com.facebook.ads.internal.o.c.b receiver = ad.i;
            // Only a receiver that reports itself registered is unregistered; any failure while
            // unregistering is swallowed so the internal ad is still destroyed.
            if (receiver.a) {
                try {
                    LocalBroadcastManager.getInstance(com.facebook.ads.internal.o.c.p(ad)).unregisterReceiver(receiver);
                } catch (Exception ignored) {
                }
            }
            ad.i = null;
        }
        if (ad.f_2 != null) {
            // Passing true also destroys any overlay; the reference is dropped so later calls see
            // no ad.
            ad.f_2.a(true);
            ad.f_2 = null;
        }
    }

    /**
     * Each call wraps the current internal data in a new holder, so results should not be compared
     * by identity.
     */
    public final a_2 b() {
        return this.a.c() == null ? null : new a_2(this.a
                .c());
    }

    public final a_2 c() {
        return this.a.d() == null ? null : new a_2(this.a
                .d());
    }

    @Deprecated
    public final c d() {
        return this.a.k() == null ? null : new c(this.a
                .k());
    }

    /**
     * Returns a list containing all of the native ad's child ads, or null if there are none.
     */
    final List<n> e() {
        // The internal list is read twice, once to test for null and once to iterate.
        if (this.a.s() == null) {
            return null;
        }

        final List<n> childAds = new ArrayList<>();
        for (com.facebook.ads.internal.o.c ad : this.a.s()) {
            // Child wrappers share the child's internal ad, so events set on a child affect that
            // ad directly.
            childAds.add(new n(ad));
        }

        return childAds;
    }

    public static final class a_2 {

        public final com.facebook.ads.internal.o.d a;

        a_2(com.facebook.ads.internal.o.d data) {
            this.a = data;
        }
    }

    public static final class c {

        public final com.facebook.ads.internal.o.e a;

        c(com.facebook.ads.internal.o.e data) {
            this.a = data;
        }
    }

    public enum b {
        NONE(com.facebook.ads.internal.o.b.NONE),
        ICON(com.facebook.ads.internal.o.b.ICON),
        IMAGE(com.facebook.ads.internal.o.b.IMAGE),
        VIDEO(com.facebook.ads.internal.o.b.VIDEO);

        public static final EnumSet<b> e = EnumSet.allOf(b.class);
        private final com.facebook.ads.internal.o.b f;

        b(com.facebook.ads.internal.o.b internalType) {
            this.f = internalType;
        }

        /**
         * Duplicates collapse in the set; an empty input yields an empty set.
         */
        public static Set<com.facebook.ads.internal.o.b> a(EnumSet<b> adTypes) {
            Set<com.facebook.ads.internal.o.b> mediaTypes = new HashSet<>();
            for (b adType : adTypes) {
                mediaTypes.add(adType.f);
            }
            return mediaTypes;
        }
    }

    /**
     * Loads the given image into an ImageView. Does nothing if either argument is null.
     *
     * @param image     the image to load
     * @param imageView the ImageView to display the image on
     */
    public static void a(a_2 image, ImageView imageView) {
        if (image == null || imageView == null) {
            return;
        }

        com.facebook.ads.internal.o.c.a(image.a, imageView);
    }
}
