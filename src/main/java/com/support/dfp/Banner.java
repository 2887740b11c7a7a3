/*
 * Wraps an Ad Manager banner view as a BannerAd. Each load destroys the previous view and builds a
 * new PublisherAdView, sized from the placement config. It attaches a listener that reports
 * success or failure to the caller's AdLoadListener, then sends a request that carries consent
 * extras when they are ready. getView and isLoaded then describe that newest view, and resume,
 * pause and release pass lifecycle calls to it when one exists.
 */
package com.support.dfp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.common.SdkLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.support.google.ads.AbstractAd;
import com.support.google.ads.Ad.AdEventListener;
import com.support.google.ads.Ad.AdLoadListener;
import com.support.google.ads.BannerAd;
import com.support.google.RemoteConfig.AdPlacement.AdSource;

public class Banner extends AbstractAd implements BannerAd {
    /**
     * Replaced on every load and null until the first one, which is why the lifecycle methods
     * check for null.
     */
    PublisherAdView adView;
    @Override
    public void init(Context context, AdSource config) {
        super.init(context, config);
    }

    boolean adLoaded;
    @Override
    public void load(final AdLoadListener listener, boolean isRefresh) {

        try {
            // The old view is destroyed first, so this object keeps at most one live banner view;
            // a failure here is only printed and the new load still goes ahead.
            release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            adView = new PublisherAdView(context);
            adLoaded = false;


            // A zero width or height falls back to the standard banner size: 320 by 0 gives
            // AdSize.BANNER, while 300 by 250 gives a custom 300x250 size.
            if (config.width==0||config.height==0){
                adView.setAdSizes(AdSize.BANNER);
            }else{
                adView.setAdSizes(new AdSize(config.width,config.height));
            }
            adView.setAdUnitId(config.id);

            adView.setAdListener(new AdListener(){
                @Override
                public final void onAdFailedToLoad(int errorCode) {
                    SdkLog.log("Banner#dfp error: "+errorCode);
                    listener.onAdLoadFails(Banner.this);
                }

                @Override
                public final void onAdLoaded() {
                    SdkLog.log("Banner#dfp ok");
                    // adLoaded is reset with each new view, so isLoaded tells of the view that
                    // getView returns.
                    adLoaded=true;
                    listener.onAdLoadSuccess(Banner.this);
                }
            });


            Bundle bundle=consent.getExtras();

            // Consent extras go to the mediation adapters only when consent has finished loading
            // and supplied a bundle; otherwise a plain request is sent.
            if (consent.isLoaded()&&bundle!=null){
                SdkLog.log("Banner#dfp EEA load");
                adView.loadAd(new PublisherAdRequest.Builder().addNetworkExtrasBundle(MediationBannerAdapter.class,bundle).addTestDevice("0CE3087180C0906BF7A5437369721923").build());
            }else{
                adView.loadAd(new PublisherAdRequest.Builder().addTestDevice("0CE3087180C0906BF7A5437369721923").build());
            }


        } catch (Exception|Error e) {
            // Any exception or error thrown while building or requesting, including an Error from
            // the ads library, is reported to the same listener as a load failure.
            e.printStackTrace();
            listener.onAdLoadFails(Banner.this);
          }


    }


    /**
     * Banners take no event callbacks, so the given listener is ignored.
     */
    @Override
    public void setAdListener(AdEventListener listener) {
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public boolean isLoaded() {
        return adLoaded;
    }

    @Override
    public void release() {
        // Release can run before any load, so a missing view makes it a no-op.
        if (adView != null) {
            adView.destroy();
        }
    }

    public void resume(Activity activity) {
        if (adView != null) {
            adView.resume();
        }
    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }
}
