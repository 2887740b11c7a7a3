/*
 * Keeps one native ad manager per placement in a synchronized static registry and builds platform
 * adapters by reflection from com.support.<platform>.Native. The view methods scan platforms in
 * order and take a queued ad from the first one that reports a fresh ad. getView() and fillView()
 * tag the resulting view with that adapter under key 67108864, so recycle() can unbind it later.
 * Each query first posts preload() when autoReload is set, so queues refill as ads are consumed.
 */
package com.support.google.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.RemoteConfig;
import com.support.google.ads.view.NativeAdView;
import com.support.google.ads.view.NativeViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public final class NativeAdManager extends BaseAdProvider {
    /**
     * Keyed by placement and accessed only through the synchronized static methods.
     */
    private static final HashMap<String, NativeAdManager> instances = new HashMap<>();

    public static synchronized NativeAdManager get(String placement) {
        return instances.get(placement);
    }

    public static synchronized NativeAdManager obtain(String placement) {
        NativeAdManager instance;
        if(!instances.containsKey(placement)) {
            instance = new NativeAdManager(placement);
            instances.put(placement, instance);
        } else {
            instance = instances.get(placement);
        }
        return instance;
    }

    /**
     * The registry is emptied before the old managers are released, so obtain() afterwards builds
     * fresh ones.
     */
    public static synchronized void releaseAll() {
        HashMap<String, NativeAdManager> map = (HashMap) (instances.clone());
        instances.clear();
        for(Map.Entry<String, NativeAdManager> entry : map.entrySet()) {
            entry.getValue().release();
        }
    }

    private NativeAdManager(String placement) {
        super(placement);
    }

    /**
     * Upper bound on how many ads createView() gathers, taken from the placement's maxCount in
     * setup().
     */
    private int adCount;

    @Override
    public final void setup(Context context, RemoteConfig.AdPlacement placement, Consent consent) {
        super.setup(context, placement, consent);
        // The cast requires setup() to receive a NativeAdPlacement; any other placement type
        // throws ClassCastException.
        adCount = ((RemoteConfig.NativeAdPlacement) placement).maxCount;
    }

    @Override
    protected final Ad createPlatform(Context context, RemoteConfig.AdPlacement.AdSource config) {
        NativeAdBase ad = null;
        try {
            @SuppressWarnings("ConstantConditions")
            String clazzName = String.format("com.support.%s.Native", config.platform);
            SdkLog.log("Native#create " + clazzName);
            Class<?> clazz = Class.forName(clazzName);
            ad = clazz.asSubclass(NativeAdBase.class).newInstance();
            ad.init(context, config);
        } catch (Exception e) {
            e.printStackTrace();
            ad = null;
        }
        return ad;
    }

    @Override
    public final boolean isReady() {
        refreshAds();

        for (Ad ad : platforms) {
            if (ad.isLoaded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * If a platform's view comes back null, its ad has already been polled and the scan moves on
     * to the next loaded platform.
     */
    public final View getView(int key, NativeAd2.NativeClickListener nativeClickListener) {
        refreshAds();

        for (Ad ad : platforms) {
            if (ad.isLoaded()) {
                NativeAdBase nativeAd = (NativeAdBase) ad;
                View view = nativeAd.createView(key, nativeAd.pollAd(), nativeClickListener);
                if (view != null) {
                    // Lets recycle() find the adapter that bound this view.
                    view.setTag(67108864, nativeAd);
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Nothing is posted when autoReload is off; otherwise preload() goes through SdkEnv.post()
     * instead of being called here.
     */
    private void refreshAds() {
        if (autoReload) {
            SdkEnv.post(new Runnable() {
                @Override
                public void run() {
                    preload();
                }
            });
        }
    }

    /**
     * The view must be a ViewGroup. It is filled from the first platform with a fresh ad and
     * tagged; when no platform is loaded, the view is left untouched and null is returned.
     */
    public final View fillView(View view) {
        refreshAds();

        for (Ad ad : platforms) {
            if (ad.isLoaded()) {
                NativeAdBase nativeAd = (NativeAdBase) ad;

                NativeAdView.fill((ViewGroup) view, nativeAd.pollAd());
                view.setTag(67108864, nativeAd);
                return view;
            }
        }
        return null;
    }

    /**
     * Gathers up to adCount ads in rounds, taking at most one ad per loaded platform per round.
     * Example: adCount 3 with two loaded platforms takes one ad from each in round one, then a
     * third from the first platform if it still has one. A round that finds nothing still lowers
     * count, so the loop always ends.
     */
    public final View createView(int key,
                                 int w, int h, NativeAd2.NativeClickListener listener,
                                 NativeViewFactory.NativeViewListener viewListener) {
        refreshAds();

        int count = adCount;
        ArrayList<NativeAd2> natives = new ArrayList<>();
        while(count > 0) {
            boolean reduced = false;
            for (Ad ad : platforms) {
                NativeAdBase nativeAd = ((NativeAdBase) ad);
                if (nativeAd.isLoaded()) {
                    natives.add(nativeAd.pollAd());
                    reduced = true;
                    if (--count <= 0) break;
                }
            }
            if(!reduced) --count;
        }
        // Null when no ad was gathered, which includes an adCount of zero or less.
        return natives.size() > 0 ? NativeViewFactory.create(context, this, key, w, h, natives, listener, viewListener) : null;
    }

    /**
     * A null view is ignored. Otherwise the adapter stored in the tag unbinds the view, and the
     * tag is cleared either way.
     */
    public static void recycle(View view) {
        if (view != null) {
            Object tag = view.getTag(67108864);
            if(tag instanceof NativeAdBase) {
                ((NativeAdBase) tag).unbindView(view);
            }
            view.setTag(67108864, null);
        }
    }

    /**
     * Loads through the inherited load(). Only the first result is acted on: the reporting adapter
     * binds a queued ad into view, or failure is reported. Later results are dropped.
     */
    public final void loadInto(final int key,
                               final View view,
                               final NativeAd2.NativeLoadListener listener,
                               final NativeAd2.NativeClickListener clickListener) {
        load(new Ad.AdLoadListener() {
            private boolean post;

            @Override
            public synchronized void onAdLoadSuccess(Ad ad) {
                if(!post) {
                    post = true;
                    ((NativeAdBase) ad).loadInto(key, view, listener, clickListener);
                }
            }

            @Override
            public synchronized void onAdLoadFails(Ad ad) {
                if(!post) {
                    post = true;
                    listener.onNativeAdLoadFails();
                }
            }
        });
    }

    /**
     * Removes and returns a queued ad from the first platform with a fresh one, or null. The ad is
     * no longer in any queue.
     */
    public final NativeAd2 getLoadedAd() {
        refreshAds();

        for (Ad ad : platforms) {
            NativeAdBase nativeAd = ((NativeAdBase) ad);
            if (nativeAd.isLoaded()) return nativeAd.pollAd();
        }
        return null;
    }
}
