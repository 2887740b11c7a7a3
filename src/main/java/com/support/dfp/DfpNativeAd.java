/*
 * Wraps a Google Mobile Ads NativeExpressAdView as a NativeAd2 for one placement. The constructor
 * fixes the ad unit and the size, and setConsent followed by setLoadCallback starts a request. The
 * listener then reports status 0 on load or 2 on failure to the caller and tracks load and click
 * events under the placement id. It records a timestamp only on success. The text and image
 * binders do nothing, so the ad reaches the screen only through getMediaView.
 */
package com.support.dfp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.support.google.RemoteConfig;
import com.support.google.ads.AdTimestamp;
import com.support.google.ads.AdTracker;
import com.support.google.ads.Consent;
import com.support.google.ads.NativeAd2;

public final class DfpNativeAd extends AdTimestamp implements NativeAd2 {

    private NativeExpressAdView nativeAdView;
    private Consent consent;
    /**
     * Used only as the label in AdTracker events; the ad unit id comes from source.id instead.
     */
    String placementId;

    DfpNativeAd(String placementId, Context context, RemoteConfig.NativeAdPlacement.NativeAdSource source) {
        this.placementId = placementId;

        nativeAdView = new NativeExpressAdView(context);
        nativeAdView.setAdUnitId(source.id);
        // Express ads get a fixed box of 274 by 178, each side passed through SdkEnv.fixDp before
        // AdSize receives it.
        nativeAdView.setAdSize(new AdSize(SdkEnv.fixDp(274), SdkEnv.fixDp(178)));
    }

    @Override
    public final String getTitle() {
        // No title is exposed; like every bind method here, the content is reached only through
        // getMediaView.
        return null;
    }

    @Override
    public final void bindTitle(TextView textView) {

    }

    @Override
    public final void bindBody(TextView textView) {

    }

    @Override
    public final void bindCallToAction(TextView textView) {

    }

    @Override
    public final void bindIcon(ImageView imageView) {

    }

    @Override
    public final void bindMedia(ViewGroup viewGroup) {

    }

    @Override
    public final void bindAdChoices(ViewGroup viewGroup) {

    }

    @Override
    public final void bindAdvertiser(TextView textView) {

    }

    @Override
    public final void bindPrice(TextView textView) {

    }

    @Override
    public final void bindRating(RatingBar ratingBar) {

    }

    @Override
    public final ViewGroup getMediaView() {
        // Returns the express view itself for the caller to place in its layout; null once destroy
        // has run.
        return nativeAdView;
    }

    @Override
    public final void bindView(View view, NativeClickListener listener) {

    }

    /**
     * Destroys the express view. After this, getMediaView returns null and setLoadCallback would
     * throw, so destroy must be the last call.
     */
    @Override
    public final void destroy() {
        nativeAdView.destroy();
        nativeAdView = null;
    }

    @Override
    public final void setConsent(Consent consent) {
        this.consent = consent;
    }

    /**
     * Precondition: setConsent must have been called first, otherwise consent is null and the
     * request fails through the catch below with status 2.
     */
    @Override
    public final NativeAd2 setLoadCallback(NativeLoadCallback callback) {
        // The listener is attached before loadAd so that no callback from the request can be
        // missed.
        nativeAdView.setAdListener(new AdListener() {
            @Override
            public final void onAdLoaded() {
                SdkLog.log("Native#dfp ok");
                callback.onLoad(DfpNativeAd.this, 0);
                AdTracker.trackEvent("AD_Native - ", AdTracker.joinLog("load-success", placementId), "");
                // Only a successful load refreshes the timestamp inherited from AdTimestamp; a
                // failure leaves it as it was.
                updateTimestamp();
            }

            @Override
            public final void onAdFailedToLoad(int errCode) {
                SdkLog.log("Native#dfp error: " + errCode);
                callback.onLoad(DfpNativeAd.this, 2);
                AdTracker.trackEvent("AD_Native - ", AdTracker.joinLog("load-fails", placementId), "");
            }

            @Override
            public final void onAdOpened() {
                // The view opening its ad is counted as a click.
                AdTracker.trackEvent("AD_Native - ", AdTracker.joinLog("ad-click", placementId), "");
            }
        });
        try {
            final Bundle pairs = consent.getExtras();
            // Extras are sent only when consent reports loaded and has a bundle, so a consent that
            // is not loaded but holds extras still sends a plain request.
            if (consent.isLoaded() && pairs != null) {
                SdkLog.log("Native#dfp EEA start");
                final AdRequest request = new AdRequest.Builder()
                        .addNetworkExtrasBundle(MediationNativeAdapter.class, pairs).build();
                nativeAdView.loadAd(request);
            } else {
                SdkLog.log("Native#dfp start");
                nativeAdView.loadAd(new AdRequest.Builder().build());
            }
        } catch (final Error | Exception e) {
            // Any throwable from building or starting the request, Errors included, becomes a
            // failure: its message goes into the event and the callback gets status 2
            // synchronously, before setLoadCallback returns.
            AdTracker.trackEvent("AD_Native - ", AdTracker.joinLog("load-fails", placementId), e.getMessage() + " - ");
            callback.onLoad(this, 2);
            e.printStackTrace();
        }
        return this;
    }
}
