/*
 * A single shared entry point for ads. Most calls look up the per-placement manager by its
 * placement string and forward to it. An unknown placement gives null, false, or a failure
 * callback. initAds creates the consent object once, loading it by class name with EmptyConsent as
 * the fallback. It then releases and rebuilds banner, full-screen and native managers, plus video
 * managers on reload, for every enabled placement in RemoteConfig. init makes sure that first
 * build runs once.
 */
package com.support.google.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.AdPlayable;
import com.support.google.RemoteConfig;
import com.support.google.ads.view.NativeViewFactory;

public final class AdMaster implements AdPlayable {

    private static final AdMaster instance = new AdMaster();

    public boolean ready;
    /**
     * Holds the inverse of the last show result: false after a full-screen ad was picked, true
     * when nothing was shown.
     */
    public boolean canShowFull = true;
    public boolean paused = false;
    private boolean initialized;
    /**
     * Created lazily by initAds and passed to every manager set up afterwards.
     */
    public Consent consent;

    /**
     * Get AdMaster instance
     *
     * @return AdMaster
     */
    public static AdMaster getInstance() {
        return instance;
    }

    /**
     * Show full screen ad
     *
     * @param placement Placement
     * @param listener  Listener
     */
    public final void showFullAd(final String placement, final Ad.AdEventListener listener) {
        // The lookup and show run inside SdkEnv.post, not on the caller's thread. An unknown
        // placement reports onAdShowFails, but only when the listener is non-null.
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                SdkLog.log("AdMaster#show full " + placement);
                FullAd ad = FullAd.get(placement);
                if (ad != null) {
                    AdMaster.this.canShowFull = !ad.showFull(listener);
                } else if (listener != null) {
                    listener.onAdShowFails();
                }
            }
        });
    }

    public static View getBannerView(String placement) {
        // Stays null when the placement has no banner manager.
        View result = null;
        BannerAd2 b = BannerAd2.get(placement);
        if (b != null) {
            result = b.getBannerView();
        }
        return result;
    }

    public static void attachBanner(String placement, View view) {
        BannerAd2 b = BannerAd2.get(placement);
        if (b != null) {
            BannerAd2.removeFromParent(view);
        }
    }

    /**
     * Check if the native ad placement is loaded
     *
     * @param placement Placement
     * @return If the native ad has been loaded
     */
    public static boolean isNativeReady(String placement) {
        NativeAdManager nam = NativeAdManager.get(placement);
        // False both for an unknown placement and for one that has no loaded ad.
        return nam != null && nam.isReady();
    }

    /**
     * Get native ad view
     *
     * @param placement Placement
     * @param layoutId  Layout resource id
     * @param listener  Listener
     * @return The native ad view
     */
    public static View getNativeView(String placement, int layoutId, NativeAd2.NativeClickListener listener) {
        NativeAdManager nam = NativeAdManager.get(placement);
        // Returns null when the placement has no native manager.
        return nam != null ? nam.getView(layoutId, listener) : null;
    }

    /**
     * Get native ad view
     *
     * @param placement Placement
     * @param layoutId  Layout resource id
     * @param width     design width
     * @param height    design height
     * @param listener  Listener
     * @return The native ad view
     */
    public static View getNativeViewWithSize(String placement, int layoutId, int width, int height, NativeAd2.NativeClickListener listener, NativeViewFactory.NativeViewListener viewListener) {
        NativeAdManager nam = NativeAdManager.get(placement);
        // The design width and height go to the manager along with both listeners. The result is
        // null for an unknown placement.
        return nam != null ? nam.createView(layoutId, width, height, listener, viewListener) : null;
    }

    public static void detachNative(String placement, View view) {
        NativeAdManager nam = NativeAdManager.get(placement);
        if (nam != null) {
            NativeAdManager.recycle(view);
        }
    }

    /**
     * Fill the native ad into entireLayout
     *
     * @param placement    Placement
     * @param entireLayout Entire layout this container contains
     */
    public static View attachNative(String placement, View entireLayout) {
        NativeAdManager nam = NativeAdManager.get(placement);
        // The manager fills the given layout and returns a view, or null when the placement is
        // unknown.
        return nam != null ? nam.fillView(entireLayout) : null;
    }

    /**
     * Load the native ad placement
     *
     * @param placement Placement
     * @param layoutId  Layout resource id
     * @param listener  Listener
     */
    public static void loadNative(String placement, int layoutId, NativeAd2.NativeLoadListener listener, NativeAd2.NativeClickListener clickListener) {
        // The layout is inflated from layoutId, with no target view. The load listener must be
        // non-null, because an unknown placement calls it without a check.
        NativeAdManager nam = NativeAdManager.get(placement);
        if (nam != null) {
            nam.loadInto(layoutId, null, listener, clickListener);
        } else {
            listener.onNativeAdLoadFails();
        }
    }

    public static void loadNativeInto(String placement, View view, NativeAd2.NativeLoadListener listener, NativeAd2.NativeClickListener clickListener) {
        NativeAdManager nam = NativeAdManager.get(placement);
        if (nam != null) {
            // No layout is inflated: the ad is bound into the given view.
            nam.loadInto(0, view, listener, clickListener);
        } else {
            // Here too the listener is called without a null check, so callers must pass one.
            listener.onNativeAdLoadFails();
        }
    }

    public static NativeAd2 getNativeAd(String placement) {
        NativeAdManager am = NativeAdManager.get(placement);
        // Null when the placement is unknown or the manager has no loaded ad.
        return am != null ? am.getLoadedAd() : null;
    }

    public static boolean isBannerReady(String placement) {
        BannerAd2 b = BannerAd2.get(placement);
        return b != null && b.isReady();
    }

    public static boolean isFullReady(String placement) {
        FullAd ad = FullAd.get(placement);
        // True only when the placement exists and its manager reports ready.
        return ad != null && ad.isReady();
    }

    public static void pauseAll() {
    }

    public static void resumeAll() {
    }

    @Override
    public final void release() {
    }

    public static void releaseAll() {
    }

    /**
     * Consent is resolved only while it is still null, so later reloads reuse it. Every placement
     * kind is then rebuilt from the current RemoteConfig.
     */
    public final void initAds(Context context, boolean isReload) {
        RemoteConfig config = RemoteConfig.getInstance();
        if (consent == null) {
            Class<?> consentClass;
            try {
                SdkLog.log("Consent#create: gdpr");
                // Loading by name lets the consent module be absent. Any exception, such as a
                // missing class, a class that is not a Consent subtype, or a failure in
                // construction or init, falls back to EmptyConsent.
                consentClass = Class.forName("com.support.gdpr.Consent");
                Class<? extends Consent> consentType = consentClass.asSubclass(Consent.class);
                Consent instance = consentType.newInstance();
                instance.init(context, RemoteConfig.getInstance().gdpr);
                // Assigned only after init succeeds, so a throwing init leaves the fallback in
                // place.
                consent = instance;
            } catch (Exception e) {
                e.printStackTrace();
                consent = new EmptyConsent();
            }
        }

        // Video managers are rebuilt only on reload and only with an Activity context. The first
        // build from init passes false and skips them.
        if (isReload) {
            if (context instanceof Activity) {
                // video ads
                VideoAdManager.releaseAll();
                for (RemoteConfig.AdPlacement placement : config.videoPlacements.values()) {
                    if (placement.enabled) {
                        VideoAdManager.obtain(placement.placementId).setup(context, placement, consent);
                    }
                }
            }
        }

        // banner ads
        BannerAd2.releaseAll();
        // Releasing before obtaining drops managers from a previous config, so only placements
        // enabled now are set up again.
        if (config.bannerPlacements != null && config.bannerPlacements.size() > 0) {
            for (RemoteConfig.AdPlacement placement : config.bannerPlacements.values()) {
                if (placement.enabled) {
                    BannerAd2.obtain(placement.placementId).setup(context, placement, consent);
                }
            }
        }

        // full screen ads
        FullAd.releaseAll();
        if (config.fullPlacements != null && config.fullPlacements.size() > 0) {
            for (RemoteConfig.AdPlacement placement : config.fullPlacements.values()) {
                if (placement.enabled) {
                    FullAd.obtain(placement.placementId).setup(context, placement, consent);
                }
            }
        }

        // native ads
        NativeAdManager.releaseAll();
        // Unlike the banner and full-screen maps, nativePlacements is iterated without a null
        // check, so it must be non-null.
        for (String placementId : config.nativePlacements.keySet()) {
            RemoteConfig.NativeAdPlacement vp = config.nativePlacements.get(placementId);
            if (vp.enabled) {
                NativeAdManager.obtain(placementId).setup(context, vp, consent);
            }
        }
    }

    /**
     * Init the AdMaster
     *
     * @param context Context
     */
    public final void init(Context context) {
        boolean initOnce = false;
        // Only the flag is set under the lock, and initAds runs outside it. A second concurrent
        // caller returns at once, possibly before the first has finished building the ads.
        synchronized (this) {
            if (!this.initialized) {
                this.initialized = true;
                initOnce = true;
            }
        }
        if (initOnce) {
            initAds(context, false);
        }
    }
}
