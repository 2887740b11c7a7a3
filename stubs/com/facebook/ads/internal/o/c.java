// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.internal.o.c (the internal native ad).
package com.facebook.ads.internal.o;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;

/**
 * The internal side of a native ad (com.facebook.ads.n). n loads it through an internal ad
 * controller with c$1 as the listener; c$1 fills the ad's data. A registered view's clicks travel
 * as a local broadcast to the ad's receiver (b), which tells the listener.
 * This class declares no anonymous classes: their binary name c$1 is taken by the listener class.
 */
public class c {

    /**
     * What a native ad request asks for.
     */
    public static final com.facebook.ads.internal.r.f a = com.facebook.ads.internal.r.f.ADS;

    public final Context b_3;
    public final String c_3;
    /**
     * Listener of this ad's events; null until set.
     */
    public com.facebook.ads.internal.o.a_2 e;
    public com.facebook.ads.internal.a_2 f_2;
    /**
     * True once a load has started.
     */
    public boolean g;
    public b i;
    /**
     * When the load started (System.currentTimeMillis()).
     */
    public long l;

    /**
     * The ad's icon and cover image, set when it loads with those media types.
     */
    com.facebook.ads.internal.o.d h;
    com.facebook.ads.internal.o.d j;

    private final d viewFilter;

    public c(Context context, String placementId, d viewFilter) {
        this.b_3 = context;
        this.c_3 = placementId;
        this.viewFilter = viewFilter;
    }

    public static Context p(c ad) {
        return ad.b_3;
    }

    /**
     * Registers the view as the ad's view, clickable as a whole.
     */
    public void a(View view) {
        a(view, Collections.singletonList(view));
    }

    /**
     * Registers the view as the ad's view, with the listed views clickable; the SDK's own views
     * (those the filter recognizes) keep their own clicks. Registering logs the impression.
     */
    public void a(View view, List<View> clickables) {
        final String action = "com.facebook.ads.native.click:" + System.identityHashCode(this);
        if (i == null) {
            i = new b();
            LocalBroadcastManager.getInstance(b_3).registerReceiver(i, new IntentFilter(action));
            i.a = true;
        }
        for (View clickable : clickables) {
            if (!viewFilter.a(clickable)) {
                clickable.setOnClickListener(v -> LocalBroadcastManager.getInstance(b_3).sendBroadcast(new Intent(action)));
            }
        }
        if (e != null) {
            e.c();
        }
    }

    /**
     * The ad's icon, or null.
     */
    public com.facebook.ads.internal.o.d c() {
        return h;
    }

    /**
     * The ad's cover image, or null.
     */
    public com.facebook.ads.internal.o.d d() {
        return j;
    }

    /**
     * The ad's star rating: the stand-in serves none.
     */
    public com.facebook.ads.internal.o.e k() {
        return null;
    }

    /**
     * The ad's child ads: the stand-in serves single ads only.
     */
    public List<c> s() {
        return null;
    }

    /**
     * Shows the image in the view.
     */
    public static void a(com.facebook.ads.internal.o.d image, ImageView imageView) {
        imageView.setImageURI(image.a);
    }

    /**
     * Tells which views are the SDK's own.
     */
    public interface d {
        boolean a(View view);
    }

    /**
     * Hears the clicks of the ad's registered views; a is true while it is registered.
     */
    public class b extends android.content.BroadcastReceiver {

        public boolean a;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (e != null) {
                e.b();
            }
        }
    }
}
