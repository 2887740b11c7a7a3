/*
 * Wraps an Ad Manager interstitial ad. init creates the interstitial once and fixes its ad unit.
 * load installs a listener that tracks and reports load results, then requests an ad, with consent
 * extras when present. setAdListener replaces that load listener with one that forwards show,
 * click and close events, then shows the ad at once, so it serves as the show call and belongs
 * after a successful load. isLoaded asks the SDK directly.
 */
package com.support.dfp;

import android.content.Context;
import android.os.Bundle;

import com.android.common.SdkLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.support.google.ads.AbstractAd;
import com.support.google.ads.Ad.AdEventListener;
import com.support.google.ads.Ad.AdLoadListener;
import com.support.google.ads.AdTracker;
import com.support.google.RemoteConfig.AdPlacement.AdSource;

public class Full extends AbstractAd {

    private PublisherInterstitialAd interstitialAd;

    @Override
    public void init(Context context, final AdSource config) {
        super.init(context, config);
        // Created once in init and reused by every later load, so init must run before load or
        // setAdListener.
        interstitialAd = new PublisherInterstitialAd(context);
        interstitialAd.setAdUnitId(config.id);
    }

    @Override
    public void load(final AdLoadListener listener, boolean isRefresh) {

        try {

            // A new listener is set on each load; setAdListener later swaps in the show-time
            // listener, so load results are only reported while this one is in place.
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public final void onAdFailedToLoad(int errorCode) {
                    SdkLog.log("Full#dfp error: " + errorCode);

                    // Failures are tracked with the error code, platform and placement before the
                    // caller is told.
                    AdTracker.trackEvent("AD_Full - ",
                            AdTracker.joinLog("load-fails", config.platform, config.placement),
                            errorCode+" - ");

                    listener.onAdLoadFails(Full.this);
                }

                @Override
                public final void onAdLoaded() {
                    SdkLog.log("Full#dfp ok");

                    AdTracker.trackEvent("AD_Full - ",
                            AdTracker.joinLog("load-success", config.platform, config.placement),
                            "");

                    listener.onAdLoadSuccess(Full.this);
                    // The load time is recorded after the caller has been told of success.
                    updateLoadTime();
                }
            });


            Bundle bundle = consent.getExtras();

            if (consent.isLoaded() && bundle != null) {
                SdkLog.log("Full#dfp EEA load");

                interstitialAd.loadAd(new PublisherAdRequest.Builder()
                        .addNetworkExtrasBundle(MediationInterstitialAdapter.class, bundle)
                        .build());
            } else {

                // Without consent extras a plain request is sent.
                interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
            }

        } catch (Exception|Error e) {
            e.printStackTrace();
            listener.onAdLoadFails(Full.this);
        }


    }

    @Override
    public void setAdListener(final AdEventListener listener) {

        // Replacing the listener drops the load callbacks; from here on, a failure callback is
        // reported as a failure to show.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdClicked() {
            }

            @Override
            public final void onAdOpened() {
                listener.onAdShow();
            }

            @Override
            public final void onAdLeftApplication() {

                // Clicks are counted when the ad sends the user out of the app; onAdClicked above
                // does nothing.
                AdTracker.trackEvent("AD_Full - ", AdTracker.joinLog("ad-click", config.platform, config.placement), "");
                listener.onAdClicked();
            }

            @Override
            public final void onAdClosed() {
                listener.onAdClosed();

            }

            @Override
            public final void onAdFailedToLoad(int errorCode) {
                listener.onAdShowFails();
            }
        });


        // The ad is shown right after the show-time listener is set, so the open and close events
        // reach that listener.
        interstitialAd.show();

    }

    @Override
    public boolean isLoaded() {
        // The null check lets isLoaded be called before init, in which case it returns false.
        return interstitialAd!=null&&interstitialAd.isLoaded();
    }
}
