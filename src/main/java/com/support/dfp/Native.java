/*
 * A native placement that chooses which NativeAd2 the base class loads, and how that ad's view is
 * created and removed. init always sets useNativeAds to true. So createNativeAd returns a
 * NativeAdLoader and createView uses the base layout, and the DfpNativeAd and media-view branches
 * only run if the flag is false.
 */
package com.support.dfp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.NativeExpressAdView;
import com.support.google.ads.NativeAd2;
import com.support.google.ads.NativeAdBase;
import com.support.google.RemoteConfig.AdPlacement.AdSource;
import com.support.google.RemoteConfig.NativeAdPlacement.NativeAdSource;

public class Native extends NativeAdBase {

    private boolean useNativeAds;

    @Override
    public void init(final Context context, final AdSource config) {
        super.init(context, config);
        useNativeAds = true;
    }

    @Override
    protected final NativeAd2 createNativeAd() {


        // The source label joins the placement and the ad type with " - " and is passed to
        // whichever ad gets built.
        final String source = this.placement + " - " + adType;
        return useNativeAds ? new NativeAdLoader(source, context, (NativeAdSource) config) : new DfpNativeAd(source, context, (NativeAdSource) config);
    }

    @Override
    public void unbindView(View view) {
        // Express ad views are taken out of their parent and given wrap-content frame layout
        // params, so they can be added to another container; every other view goes to the base
        // class.
        if (view instanceof NativeExpressAdView){
            ViewGroup viewGroup=(ViewGroup)view.getParent();
            if (viewGroup!=null){
                    viewGroup.removeView(view);
                    view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }else{
            super.unbindView(view);
        }
    }

    @Override
    public View createView(int layout, NativeAd2 nativeAd, NativeAd2.NativeClickListener clickListener) {
        // When the flag is false, the ad's own media view is used as the whole ad view and the
        // layout id is ignored.
        return useNativeAds?super.createView(layout, nativeAd, clickListener):nativeAd.getMediaView();
    }
}
