/*
 * Adapts the Facebook RewardedVideoAd to VideoAdBase. init must come first and creates the ad from
 * source.id. load installs a listener that reports only load success or failure to the
 * AdLoadListener, then calls a(false). setAdListener, when the ad's field a is set, swaps in a
 * listener that forwards impression, click, reward, close and error events to the AdEventListener,
 * then calls b(). Both methods write the same b_3 field, so only the latest listener gets events.
 */
package com.support.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.common.SdkLog;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.support.google.RemoteConfig;
import com.support.google.ads.Ad;
import com.support.google.ads.VideoAdBase;

public class Video extends VideoAdBase {

    private RewardedVideoAd rewardedVideo;

    @Override
    public void release() {
        this.rewardedVideo.b(true);
    }

    @Override
    public void init(Context context, RemoteConfig.AdPlacement.AdSource source) {
        com.facebook.ads.e.a("YOUR_ID_HERE");
        // A new ad is created on each init; until then rewardedVideo is null.
        rewardedVideo = new RewardedVideoAd(context, source.id);
    }

    @Override
    public boolean isLoaded() {
        // False before init; afterwards returns the field a of the ad, which setAdListener also
        // checks before calling b().
        return rewardedVideo != null && rewardedVideo.a;
    }

    @Override
    public void load(final Ad.AdLoadListener listener, boolean refreshEnabled) {
        // Only the load outcome is reported here; the other callbacks stay empty until
        // setAdListener installs its own listener.
        rewardedVideo.b_3 = new RewardedVideoAdListener() {
            @Override
            public final void onLoggingImpression(com.facebook.ads.a_2 ad) {
            }

            @Override
            public final void onAdClicked(com.facebook.ads.a_2 ad) {
            }

            @Override
            public final void onRewardedVideoCompleted() {
            }

            @Override
            public final void onRewardedVideoClosed() {
            }

            @Override
            public final void onAdLoaded(com.facebook.ads.a_2 ad) {
                SdkLog.log("Video#fb success");
                listener.onAdLoadSuccess(Video.this);
            }

            @Override
            public final void onError(com.facebook.ads.a_2 ad, AdError adError) {
                SdkLog.log("Video#fb error " + adError.i + " " + adError.j);
                listener.onAdLoadFails(Video.this);
            }
        };
        rewardedVideo.a(false);
    }

    @Override
    public void setAdListener(final Ad.AdEventListener listener) {
        // When a is not set, no listener is installed and the caller gets onAdShowFails at once.
        if (rewardedVideo.a) {

            // Replaces the load listener, so load results are no longer delivered after this
            // point.
            rewardedVideo.b_3 = new RewardedVideoAdListener() {
                @Override
                public final void onLoggingImpression(com.facebook.ads.a_2 ad) {
                    listener.onAdShow();
                }

                @Override
                public final void onAdClicked(com.facebook.ads.a_2 ad) {
                    listener.onAdClicked();
                }

                @Override
                public final void onRewardedVideoCompleted() {
                    listener.onAdReward();
                }

                @Override
                public final void onRewardedVideoClosed() {
                    listener.onAdClosed();
                }

                @Override
                public final void onAdLoaded(com.facebook.ads.a_2 ad) {
                }

                @Override
                public final void onError(com.facebook.ads.a_2 ad, AdError adError) {
                    listener.onAdShowFails();
                }
            };

            try {
                this.rewardedVideo.b();
                // Returning skips the failure report below; if b() throws, control falls through
                // and onAdShowFails fires once.
                return;
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        listener.onAdShowFails();
    }

    /**
     * The activity lifecycle hooks do nothing for this network.
     */
    public void onActivityCreated(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }
}
