// Stand-in for the Google Mobile Ads SDK class NativeContentAd: a native ad for content.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public final class NativeContentAd extends NativeAd {
    private final String advertiser;

    public NativeContentAd(String adUnitId, AdListener adListener) {
        super(adUnitId, "Open", adListener);
        advertiser = "Advertiser of " + adUnitId;
    }

    public Image getLogo() {
        return icon;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd contentAd);
    }
}
