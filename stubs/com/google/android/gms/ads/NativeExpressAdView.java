// Stand-in for the Google Mobile Ads SDK class NativeExpressAdView: a native ad rendered as one view.
package com.google.android.gms.ads;

import android.content.Context;

public final class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context, 0);
    }

    public void loadAd(AdRequest request) {
        load();
    }
}
