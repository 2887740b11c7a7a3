/*
 * Wraps the Mobile Ads rewarded video instance. init stores the config and application context and
 * fetches the RewardedVideoAd. load sets a listener that updates the loaded flag and reports
 * results, then requests the configured ad unit, with consent extras when available. setAdListener
 * swaps in a show-time listener and shows the video if the SDK reports it loaded, then clears the
 * flag in either case. So each successful load allows one show attempt, and resume, pause and
 * release pass through to the SDK instance.
 */
package com.support.dfp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.common.SdkLog;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.support.google.ads.Ad.AdEventListener;
import com.support.google.ads.Ad.AdLoadListener;
import com.support.google.ads.VideoAdBase;
import com.support.google.RemoteConfig.AdPlacement.AdSource;

public class Video extends VideoAdBase {
    /**
     * Kept for its ad unit id, which every load request uses.
     */
    private AdSource adConfig;

    @Override
    public void init(Context context, AdSource config) {
        adConfig = config;
        // pause and release pass this application context, not the context given here.
        this.context = context.getApplicationContext();
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance( context);
    }

    private RewardedVideoAd rewardedVideoAd;
    private Context context;
    private boolean loaded;

    @Override
    public void load(final AdLoadListener listener, boolean isRefresh) {
        try {
            // Cleared before the request, so isLoaded stays false until this load succeeds.
            loaded = false;
            SdkLog.log("Video#dfp start...");


            // Each load replaces the SDK listener; setAdListener swaps it out again before
            // showing.
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

                @Override
                public final void onRewardedVideoAdLoaded() {
                    loaded = true;

                    listener.onAdLoadSuccess(Video.this);


                }

                @Override
                public final void onRewardedVideoAdOpened() {

                }

                @Override
                public final void onRewardedVideoStarted() {
                }

                @Override
                public final void onRewardedVideoAdClosed() {
                }

                @Override
                public final void onRewarded(RewardItem rewardItem) {

                }

                @Override
                public final void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public final void onRewardedVideoAdFailedToLoad(int errorCode) {
                    listener.onAdLoadFails(Video.this);
                    // The listener is told first, then the flag is reset.
                    loaded = false;
                }
            });

            Bundle bundle = consent.getExtras();

            if (consent.isLoaded() && bundle != null) {
                SdkLog.log("Video#dfp EEA load");
                rewardedVideoAd.loadAd(adConfig.id, new PublisherAdRequest.Builder().addNetworkExtrasBundle(MediationRewardedVideoAdAdapter.class, bundle).build());
            } else {
                rewardedVideoAd.loadAd(adConfig.id, new PublisherAdRequest.Builder().build());
            }


        } catch (Exception|Error e) {
            // Errors while starting the load are only printed; no listener callback is made for
            // them.
            e.printStackTrace();
        }

    }


    @Override
    public void setAdListener(final AdEventListener listener) {

        // The SDK's own loaded state decides this, not the local flag; if nothing is loaded, no
        // listener is set and nothing is shown.
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {

                }

                @Override
                public void onRewardedVideoAdOpened() {
                    listener.onAdShow();
                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    listener.onAdClosed();

                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // The reward arrives separately from the close, so the listener may receive
                    // both onAdReward and onAdClosed.
                    listener.onAdReward();

                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    listener.onAdShowFails();
                }
            });

            rewardedVideoAd.show();


        }

        // Clearing the flag here makes isLoaded false after any show attempt, until the next load
        // succeeds.
        loaded = false;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void release() {

        // Destroys the SDK instance with the application context stored in init.
        rewardedVideoAd.destroy(context);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void resume(Activity activity) {

        // Unlike pause and release, resume passes the given activity to the SDK.
        rewardedVideoAd.resume(activity);
    }

    public void onResume() {

    }

    public void onPause() {

    }


    public void pause() {

        rewardedVideoAd.pause(context);
    }
}
