package com.android.client;

import com.support.google.ads.Ad;

/**
 * Ad callbacks for the game; override the ones of interest.
 */
public abstract class AdListener implements Ad.AdEventListener, Ad.AdLoadListener {
    /**
     * Every callback is empty, and one object serves as both the load and the event listener of an
     * ad.
     */
    @Override
    public void onAdShow() {}

    @Override
    public void onAdShowFails() {}

    @Override
    public void onAdClicked() {}

    @Override
    public void onAdClosed() {}

    @Override
    public void onAdReward() {}

    @Override
    public void onAdLoadSuccess(Ad ad) {}

    @Override
    public void onAdLoadFails(Ad ad) {}
}
