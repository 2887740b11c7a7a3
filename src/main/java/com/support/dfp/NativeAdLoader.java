/*
 * Loads one Ad Manager native ad, either app-install or content, and then stands in for it by
 * passing every NativeAd2 call to a holder built for the kind that arrived. setLoadCallback starts
 * the load and reports through NativeLoadCallback with status 0 on success and 2 on failure. The
 * delegate is null until a success, so the getter and bind methods need a loaded ad. setConsent
 * must come before setLoadCallback, because the request reads the consent extras.
 */
package com.support.dfp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.common.SdkLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.support.google.ads.AdTimestamp;
import com.support.google.ads.AdTracker;
import com.support.google.ads.Consent;
import com.support.google.ads.NativeAd2;
import com.support.google.ads.view.RestrictedViews;
import com.support.google.RemoteConfig.NativeAdPlacement.NativeAdSource;

public final class NativeAdLoader extends AdTimestamp implements NativeAd2 {


    /**
     * Set by the load callbacks to a NativeAppInstallAdHolder or a NativeContentAdHolder; null
     * before that.
     */
    NativeAd2 delegate;
    private String adUnitId;
    /**
     * Holds the built loader while its request runs; destroy clears it.
     */
    private AdLoader loader;
    private Consent consent;

    private NativeAdSource adConfig;
    String slotName;
    Context context;

    /**
     * Only stores the settings; nothing loads until setLoadCallback is called.
     */
    public NativeAdLoader(final String slotName, Context context, final NativeAdSource admobConfig) {
        this.context=context;
        adConfig = admobConfig;
        adUnitId = admobConfig.id;
        this.slotName = slotName;
    }

    @Override
    public final String getTitle() {
        // Returns the holder's JSON summary of the ad, not just a headline.
        return delegate.getTitle();
    }

    @Override
    public final void bindTitle(TextView title) {
        delegate.bindTitle(title);
    }

    @Override
    public final void bindBody(TextView body) {
        delegate.bindBody(body);
    }

    @Override
    public final void bindCallToAction(TextView callToAction) {
        delegate.bindCallToAction(callToAction);
    }

    @Override
    public final void bindIcon(ImageView iconView) {
        delegate.bindIcon(iconView);
    }

    @Override
    public final void bindMedia(ViewGroup mediaView) {
        delegate.bindMedia(mediaView);
    }

    @Override
    public final void bindAdChoices(ViewGroup adChoicesView) {
        delegate.bindAdChoices(adChoicesView);
    }

    @Override
    public final void bindAdvertiser(TextView advertiser) {
        delegate.bindAdvertiser(advertiser);
    }

    @Override
    public final void bindPrice(TextView price) {
        delegate.bindPrice(price);
    }

    @Override
    public final void bindRating(RatingBar ratingBar) {
        delegate.bindRating(ratingBar);
    }

    @Override
    public final ViewGroup getMediaView() {
        return delegate.getMediaView();
    }

    @Override
    public final void bindView(View container, NativeAd2.NativeClickListener clickListener) {


        // The delegate binds first, so the click changes below are applied on top of its setup.
        delegate.bindView(container, clickListener);
        if (adConfig.isSmallClick()) {
            // Disable clicks on the tagged views and their direct children
            String[] restrictedViewsIds = RestrictedViews.getTags();

            // Walks exactly six tag entries from RestrictedViews; a tag with no matching view in
            // the container is skipped.
            for (int i = 0; i < 6; ++i) {
                View v = container.findViewWithTag(restrictedViewsIds[i]);
                if (v != null) {
                    v.setClickable(false);
                    if (v instanceof ViewGroup) {
                        int childCount = ((ViewGroup) v).getChildCount();
                        // Only direct children are made unclickable; deeper descendants keep their
                        // clickable state.
                        for (int child = 0; child < childCount; ++child) {
                            ((ViewGroup) v).getChildAt(child).setClickable(false);
                        }
                    }
                }
            }


        }

    }

    @Override
    public final void destroy() {
        // Frees the wrapped ad, then drops the loader reference.
        delegate.destroy();
        loader = null;
    }

    @Override
    public final void setConsent(Consent consent) {
        this.consent = consent;
    }

    @Override
    public final NativeAd2 setLoadCallback(final NativeLoadCallback loadListener) {

        try {


            // One builder accepts both ad kinds, and the kind the server returns decides which
            // holder becomes the delegate.
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId)
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public final void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                            delegate = new NativeAppInstallAdHolder(slotName, context, appInstallAd);
                            // The delegate is set before onLoad, so the callback can already bind
                            // or read the ad; the timestamp is updated after.
                            loadListener.onLoad(NativeAdLoader.this, 0);
                            NativeAdLoader.this.updateTimestamp();


                            AdTracker.trackEvent("AD_Native - ", AdTracker.joinLog("load-success", slotName, "admob"), "install - ");


                        }
                    })
                    .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public final void onContentAdLoaded(NativeContentAd contentAd) {
                            delegate = new NativeContentAdHolder(slotName, context, contentAd);
                            // Reports status 0, the same as the app-install case.
                            loadListener.onLoad(NativeAdLoader.this, 0);
                            NativeAdLoader.this.updateTimestamp();

                            AdTracker.trackEvent("AD_Native - ", AdTracker.joinLog("load-success", slotName, "admob"), "content - ");

                        }
                    });


            // Failures arrive through this general listener with status 2; successes are handled
            // in the kind-specific callbacks above, so onAdLoaded only logs.
            builder.withAdListener(new AdListener() {
                @Override
                public final void onAdFailedToLoad(int errorCode) {
                    SdkLog.log("Native#dfp load fails " + errorCode);
                    loadListener.onLoad(NativeAdLoader.this, 2);
                    AdTracker.trackEvent("AD_Native - ", AdTracker.joinLog("load-fails", slotName, "admob"), errorCode + " code - ");


                }

                @Override
                public final void onAdLoaded() {
                    SdkLog.log("Native#dfp onAdLoaded");
                }
            });

            loader = builder.build();

            // Reads the consent given to setConsent, so that call has to come first.
            Bundle bundle = consent.getExtras();


            // Extras are attached to the native mediation adapter only when consent is loaded and
            // has a bundle.
            if (consent.isLoaded() && bundle != null) {

                SdkLog.log("Native#dfp EEA start");
                loader.loadAd(new PublisherAdRequest.Builder().addNetworkExtrasBundle(MediationNativeAdapter.class, bundle).build());
            } else {
                SdkLog.log("Native#dfp start");
                loader.loadAd(new PublisherAdRequest.Builder().build());
            }
        } catch (Exception|Error error) {

            SdkLog.log("Native#dfp fails "+error.getMessage());
            // Errors while building or requesting, including Error subclasses, get the same status
            // 2 as a network failure, plus a tracking event with the message.
            loadListener.onLoad(this, 2);
            error.printStackTrace();
            AdTracker.trackEvent("AD_Native - ", AdTracker.joinLog("load-fails", slotName, "admob"), error.getMessage()+ " - ");

        }


        // Returns at once, while the load continues and answers later through the callback.
        return this;
    }
}
