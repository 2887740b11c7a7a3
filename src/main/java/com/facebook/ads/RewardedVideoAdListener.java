package com.facebook.ads;

/**
 * onAdLoaded, onError and onAdClicked are inherited through d.
 */
public interface RewardedVideoAdListener extends d {

    /**
     * Rewarded video finished playing
     */
    void onRewardedVideoCompleted();

    @Override
    void onLoggingImpression(a_2 ad);

    /**
     * Called when the rewarded video ad has been closed.
     */
    void onRewardedVideoClosed();
}
