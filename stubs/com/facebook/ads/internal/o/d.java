// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.internal.o.d (a native ad's image).
package com.facebook.ads.internal.o;

import android.net.Uri;

/**
 * An image of a native ad, by its uri.
 */
public class d {

    public final Uri a;

    public d(Uri uri) {
        this.a = uri;
    }
}
