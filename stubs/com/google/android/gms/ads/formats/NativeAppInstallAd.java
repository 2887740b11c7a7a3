// Stand-in for the Google Mobile Ads SDK class NativeAppInstallAd: a native ad for an app.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public final class NativeAppInstallAd extends NativeAd {
    private final String store;
    private final Double starRating;

    public NativeAppInstallAd(String adUnitId, AdListener adListener) {
        super(adUnitId, "Install", adListener);
        store = "Store of " + adUnitId;
        // 1 to 5 stars, fixed per ad unit.
        starRating = 1.0 + Math.abs(adUnitId.hashCode() % 5);
    }

    public Image getIcon() {
        return icon;
    }

    public String getStore() {
        return store;
    }

    public Double getStarRating() {
        return starRating;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd);
    }
}
