// Stand-in for the Google Mobile Ads SDK class AdListener: ad events, every one empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdOpened() {}
    public void onAdClicked() {}
    public void onAdLeftApplication() {}
    public void onAdClosed() {}
}
