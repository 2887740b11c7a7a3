package com.facebook.ads;

public interface r extends d {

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
