// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.internal.o.c$1 (the internal native ad's load listener).
package com.facebook.ads.internal.o;

import android.content.pm.ApplicationInfo;
import android.net.Uri;

import java.util.Set;

/**
 * Hears the load of an internal native ad (c): on success it fills the ad's data for the media
 * types asked for, then tells the ad's listener; on failure it passes the error on.
 * The stand-in has no creatives: a loaded ad's icon and cover image are the app's own icon.
 */
public class c$1 extends com.facebook.ads.internal.b.f {

    private final c ad;
    private final Set<b> mediaTypes;

    public c$1(c ad, Set<b> mediaTypes) {
        this.ad = ad;
        this.mediaTypes = mediaTypes;
    }

    @Override
    public void a(com.facebook.ads.internal.b.a_2 loaded) {
        ApplicationInfo info = ad.b_3.getApplicationInfo();
        d appIcon = info.icon == 0 ? null
                : new d(Uri.parse("android.resource://" + ad.b_3.getPackageName() + "/" + info.icon));
        ad.h = mediaTypes.contains(b.ICON) ? appIcon : null;
        ad.j = mediaTypes.contains(b.IMAGE) ? appIcon : null;
        if (ad.e != null) {
            ad.e.a();
        }
    }

    @Override
    public void a(com.facebook.ads.internal.r.c adError) {
        if (ad.e != null) {
            ad.e.a(adError);
        }
    }
}
