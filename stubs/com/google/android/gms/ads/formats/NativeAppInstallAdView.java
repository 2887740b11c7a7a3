// Stand-in for the Google Mobile Ads SDK class NativeAppInstallAdView: records the asset views of an
// app-install ad; setNativeAd makes them and this view the ad's click area.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public final class NativeAppInstallAdView extends FrameLayout {
    private final Map<String, View> assetViews = new HashMap<>();

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        assetViews.put("headline", view);
    }

    public void setBodyView(View view) {
        assetViews.put("body", view);
    }

    public void setIconView(View view) {
        assetViews.put("icon", view);
    }

    public void setImageView(View view) {
        assetViews.put("image", view);
    }

    public void setStoreView(View view) {
        assetViews.put("store", view);
    }

    public void setCallToActionView(View view) {
        assetViews.put("callToAction", view);
    }

    public void setStarRatingView(View view) {
        assetViews.put("starRating", view);
    }

    public void setNativeAd(NativeAppInstallAd ad) {
        ad.registerViews(this, assetViews.values());
    }
}
