package com.android.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.client.ClientNativeAd.NativeAdClickListener;
import com.android.client.ClientNativeAd.NativeAdLoadListener;
import com.android.client.ClientNativeAd.NativeAdScrollListener;
import com.android.common.SdkEnv;
import com.support.google.RemoteConfig;
import com.support.google.ads.AdMaster;
import com.support.google.ads.MoreGameKeys;
import com.support.google.ads.NativeAd2;

import java.util.HashMap;

/**
 * The ads part of AndroidSdk: placements set up at start, the back-home ad, and the native ad
 * views that the SDK itself puts on the activity.
 */
final class ModuleAds {
    // BannerAd2.show's positions 1 to 7.
    private static final int[] POSITIONS = {Gravity.TOP | Gravity.LEFT, Gravity.BOTTOM | Gravity.LEFT,
            Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.CENTER,
            Gravity.TOP | Gravity.RIGHT, Gravity.BOTTOM | Gravity.RIGHT};

    /**
     * True once ads were set up with an activity. A start with a plain Context resets it, so the
     * next onResume sets them up.
     */
    private static boolean videoReady;
    /**
     * Set by onStop, so the next onStart knows the game is coming back from the background.
     */
    private static boolean stopped;
    private static boolean moreGameRegistered;
    /**
     * These maps hold one entry per ad name, and a new entry replaces the old one.
     */
    private static final HashMap<String, View> scrollViews = new HashMap<>();
    private static final HashMap<String, View> nativeBanners = new HashMap<>();
    private static final HashMap<String, NativeAd2> shownAds = new HashMap<>();

    static void onCreate(Context context) {
        if (context instanceof Activity) {
            setupWithActivity((Activity) context);
        } else {
            videoReady = false;
            AdMaster.getInstance().init(context);
        }
        // Registered once per process, however often onCreate runs.
        if (!moreGameRegistered) {
            moreGameRegistered = true;
            SdkEnv.registerEvent(MoreGameKeys.moreGameHash, new SdkEnv.EventListener() {
                @Override
                public void onEvent(int id, Object data) {
                    // Read when the event fires, so a config received later applies. With no link,
                    // nothing opens.
                    RemoteConfig.MoreLink more = RemoteConfig.getInstance().more;
                    if (more != null) {
                        SdkEnv.openBrowser(more.url);
                    }
                }
            });
        }
    }

    // Video ads need an activity; the reload sets them up with every other placement.
    private static void setupWithActivity(Activity activity) {
        videoReady = true;
        AdMaster.getInstance().initAds(activity, true);
    }

    static void onStart() {
        if (stopped) {
            stopped = false;
            String backHomeAd = RemoteConfig.getInstance().backHomeAd;
            // Coming back from a full or video ad shows no back-home ad on top of it.
            if (!AdMaster.getInstance().canShowFull) {
                // Only re-armed here, so a later return from the background can show the back-home
                // ad.
                AdMaster.getInstance().canShowFull = true;
            } else if (backHomeAd != null) {
                AdMaster.getInstance().showFullAd(backHomeAd, null);
            }
        }
    }

    static void onStop() {
        stopped = true;
    }

    static void onPause() {
        AdMaster.pauseAll();
    }

    static void onResume(Activity activity) {
        if (!videoReady) {
            // The first resume after a start with a plain Context sets the ads up with this
            // activity.
            setupWithActivity(activity);
        }
        AdMaster.resumeAll();
    }

    static void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    static void onDestroy() {
        // The views are removed from the screen and forgotten. Ads in shownAds are left as they
        // are.
        for (View view : scrollViews.values()) {
            removeFromParent(view);
        }
        for (View view : nativeBanners.values()) {
            removeFromParent(view);
        }
        scrollViews.clear();
        nativeBanners.clear();
    }

    static View peekNativeAdViewWithLayout(String adName, int layoutResId, NativeAdClickListener listener) {
        return AdMaster.getNativeView(adName, layoutResId, listener);
    }

    static void loadNativeAd(final String adName, int delay, final NativeAdLoadListener loadListener,
                             final NativeAdClickListener clickListener) {
        SdkEnv.postDelay(new Runnable() {
            @Override
            public void run() {
                // Always loads with the large common layout, after the delay, through
                // SdkEnv.postDelay.
                AdMaster.loadNative(adName, R.layout.native_ad_common_large, loadListener, clickListener);
            }
        }, delay);
    }

    static void reLoadNativeAd(String adName, View view, NativeAdLoadListener loadListener, NativeAdClickListener clickListener) {
        AdMaster.loadNativeInto(adName, view, loadListener, clickListener);
    }

    static View peekNativeAdScrollViewWithLayout(String adName, int width, int itemLayout, int scrollLayout,
                                                 NativeAdClickListener clickListener, NativeAdScrollListener scrollListener) {
        View row = AdMaster.getNativeViewWithSize(adName, itemLayout, width, ViewGroup.LayoutParams.WRAP_CONTENT,
                clickListener, scrollListener);
        // When no ad is ready, nothing is inflated and any earlier scroller for this name stays.
        if (row == null) {
            return null;
        }
        ViewGroup scroller = (ViewGroup) LayoutInflater.from(context()).inflate(scrollLayout, null);
        ((ViewGroup) scroller.getChildAt(0)).addView(row);
        // Kept by name, so show and hide can find the scroller.
        scrollViews.put(adName, scroller);
        return scroller;
    }

    static void showNativeAdScrollView(String adName, int x, int y) {
        View view = scrollViews.get(adName);
        if (view != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // x and y are margins from the top-left of the activity's content.
            params.leftMargin = x;
            params.topMargin = y;
            putOnActivity(view, params);
        }
    }

    static void hideNativeAdScrollView(String adName) {
        View view = scrollViews.get(adName);
        if (view != null) {
            removeFromParent(view);
        }
    }

    static String showNativeAd(String adName) {
        NativeAd2 ad = AdMaster.getNativeAd(adName);
        if (ad == null) {
            // Returns an empty string, not null, when no ad is ready.
            return "";
        }
        // Kept so clickNativeAd and closeNativeAd act on the ad the game drew.
        shownAds.put(adName, ad);
        return ad.getTitle();
    }

    static void clickNativeAd(String adName) {
        NativeAd2 ad = shownAds.get(adName);
        if (ad != null) {
            // The game drew the ad itself: its click is made on the ad's own view.
            View adView = ad.getMediaView();
            ad.bindView(adView, null);
            adView.performClick();
        }
    }

    static void closeNativeAd(String adName) {
        // Removed first, so a second close does nothing.
        NativeAd2 ad = shownAds.remove(adName);
        if (ad != null) {
            ad.destroy();
        }
    }

    static boolean showNativeBanner(String adName, String alignment, int position, int delay) {
        // Positions 1 to 7 index POSITIONS, so 4 is bottom center. Any other value gets
        // NO_GRAVITY.
        int gravity = position >= 1 && position <= POSITIONS.length ? POSITIONS[position - 1] : Gravity.NO_GRAVITY;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        return showNativeBanner(adName, params, alignment, delay);
    }

    static boolean showNativeBanner(String adName, int x, int y, int width, int height, String alignment) {
        // The width and height go straight into the layout params, and the banner shows with no
        // delay.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        return showNativeBanner(adName, params, alignment, 0);
    }

    // The ad sits in a box at the given place, aligned left, center or right inside it.
    private static boolean showNativeBanner(final String adName, final FrameLayout.LayoutParams params,
                                            final String alignment, int delay) {
        // Returns false only here. A true result means the banner is queued; the view may still
        // not appear if no ad view comes back.
        if (!AdMaster.isNativeReady(adName) || SdkEnv.getActivity() == null) {
            return false;
        }
        SdkEnv.postDelay(new Runnable() {
            @Override
            public void run() {
                View ad = AdMaster.getNativeView(adName, R.layout.native_ad_common, null);
                if (ad != null) {
                    // An earlier banner of the same name is removed first, so each name has at
                    // most one banner.
                    hideNativeBanner(adName);
                    // Any other alignment, null included, centers the ad.
                    int align = "left".equals(alignment) ? Gravity.LEFT
                            : "right".equals(alignment) ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
                    FrameLayout box = new FrameLayout(ad.getContext());
                    box.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, align | Gravity.CENTER_VERTICAL));
                    // Stored before it is shown, so hideNativeBanner can always find it.
                    nativeBanners.put(adName, box);
                    putOnActivity(box, params);
                }
            }
        }, delay);
        return true;
    }

    static void hideNativeBanner(String adName) {
        View box = nativeBanners.remove(adName);
        if (box != null) {
            removeFromParent(box);
            // Child 0 is the ad view added in showNativeBanner, handed back to AdMaster.
            AdMaster.detachNative(adName, ((ViewGroup) box).getChildAt(0));
        }
    }

    private static Context context() {
        Activity activity = SdkEnv.getActivity();
        // Falls back to SdkEnv.context() when no activity is set.
        return activity != null ? activity : SdkEnv.context();
    }

    private static void putOnActivity(View view, ViewGroup.LayoutParams params) {
        Activity activity = SdkEnv.getActivity();
        if (activity != null) {
            // A view that still has a parent cannot be added elsewhere, so it is detached first.
            // With no activity, the view is not shown.
            removeFromParent(view);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
        }
    }

    private static void removeFromParent(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
