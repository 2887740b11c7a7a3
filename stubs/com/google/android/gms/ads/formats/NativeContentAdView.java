// Stand-in for the Google Mobile Ads SDK class NativeContentAdView: records the asset views of a
// content ad; setNativeAd makes them and this view the ad's click area.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public final class NativeContentAdView extends FrameLayout {
    private final Map<String, View> assetViews = new HashMap<>();

    public NativeContentAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        assetViews.put("headline", view);
    }

    public void setBodyView(View view) {
        assetViews.put("body", view);
    }

    public void setLogoView(View view) {
        assetViews.put("logo", view);
    }

    public void setImageView(View view) {
        assetViews.put("image", view);
    }

    public void setAdvertiserView(View view) {
        assetViews.put("advertiser", view);
    }

    public void setCallToActionView(View view) {
        assetViews.put("callToAction", view);
    }

    public void setNativeAd(NativeContentAd ad) {
        ad.registerViews(this, assetViews.values());
    }
}
