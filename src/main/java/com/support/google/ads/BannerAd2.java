/*
 * Keeps one banner provider per placement name in a synchronized static registry and builds each
 * platform adapter by reflection from the configured platform name. A loaded banner appears on
 * screen inside a RelativeLayout container tagged "banner", which is added to the activity's root
 * FrameLayout. show() builds that container at a chosen gravity and removeBanner() takes it down.
 * load() swaps a freshly loaded view into a container that is already shown. Showing also forces
 * immersive full-screen flags and re-applies them whenever system UI visibility changes.
 */
package com.support.google.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.RemoteConfig;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused", "FieldCanBeLocal"})
public final class BannerAd2 extends BaseAdProvider {

    // Keyed by placement and guarded by the class lock, since every static method that touches it
    // is synchronized.
    private static final HashMap<String, BannerAd2> instances = new HashMap<>();

    // Lookup and insert happen under one lock, so concurrent callers with the same placement share
    // a single instance.
    public static synchronized BannerAd2 obtain(String placement) {
        BannerAd2 instance;
        if(!instances.containsKey(placement)) {
            instance = new BannerAd2(placement);
            instances.put(placement, instance);
        } else {
            instance = instances.get(placement);
        }
        return instance;
    }

    // Works on a copy and clears the registry first, so release() on each old instance runs
    // without the live map being changed during iteration. Synchronized, like obtain() and get().
    public static synchronized void releaseAll() {
        HashMap<String, BannerAd2> map = (HashMap) (instances.clone());
        instances.clear();
        for(Map.Entry<String, BannerAd2> entry : map.entrySet()) {
            entry.getValue().release();
        }
    }

    // Returns null for a placement never passed to obtain(), or one cleared since by releaseAll().
    public static synchronized BannerAd2 get(String placement) {
        return instances.get(placement);
    }

    private BannerAd2(String placement) {
        super(placement);
    }

    // Sets sticky immersive, full-screen flags on the current activity's decor view. Any exception
    // or error in that chain is printed and swallowed.
    public static void hideSystemUi() {
        try {
            Window window = SdkEnv.getActivity().getWindow();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(uiOptions);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    // The listener re-hides the bars every time they reappear, but it is only registered on KitKat
    // (API 19) and later. The flags themselves are applied once on every version.
    private void installUiListener() {
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SdkEnv.getActivity().getWindow().getDecorView()
                        .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int i) {
                                hideSystemUi();
                            }
                        });
            }
            hideSystemUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setup(Context context, RemoteConfig.AdPlacement placement, Consent consent) {
        super.setup(context, placement, consent);
        try {
            installUiListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // bannerParams is shared, so this centering rule applies to every banner this provider
        // places in a container.
        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }

    @Override
    protected final Ad createPlatform(Context context, RemoteConfig.AdPlacement.AdSource config) {
        BannerAd ad = null;
        @SuppressWarnings("ConstantConditions")
        String clazzName = String.format("com.support.%s.Banner", config.platform);
        try {
            SdkLog.log("Banner#create: " + config.platform + " w " + config.width + " h " + config.height);
            Class<? extends BannerAd> clazz = Class.forName(clazzName).asSubclass(BannerAd.class);
            ad = clazz.newInstance();
            ad.init(context, config);
        } catch (Exception e) {
            e.printStackTrace();
            ad = null;
        }
        return ad;
    }

    // Full width and wrapped height, reused each time a banner view is added to a container.
    final RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    @Override
    public final void load(final Ad.AdLoadListener listener) {
        super.load(new Ad.AdLoadListener() {
            @Override
            public void onAdLoadSuccess(Ad ad) {
                final BannerAd banner = ((BannerAd) ad);
                try {
                    Window window = SdkEnv.getActivity().getWindow();
                    FrameLayout rootView = (FrameLayout) window.getDecorView().getRootView();

                    // Finds the container built by show(). When no banner is shown, the new view
                    // is not attached here and waits for the next show().
                    RelativeLayout container = rootView.findViewWithTag("banner");

                    if (container != null) {
                        container.removeAllViews();
                        container.addView(banner.getView(), bannerParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(listener != null) listener.onAdLoadSuccess(ad);
            }

            @Override
            public void onAdLoadFails(Ad ad) {
                if(listener != null) listener.onAdLoadFails(ad);
            }
        });
    }


    // Calls preload() first, then removes the "banner" container from the root view if one is
    // present. The result is false whether or not a view was removed.
    public final boolean removeBanner() {
        preload();

        View bannerView = null;
        try {
            Window window = SdkEnv.getActivity().getWindow();
            FrameLayout rootView = (FrameLayout) window.getDecorView().getRootView();

            bannerView = rootView.findViewWithTag("banner");

            if (bannerView != null) {
                rootView.removeView(bannerView);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return false;
    }


    // Calls preload(), then returns the view of the first loaded platform in list order, detached
    // from any parent so the caller can place it. Returns null when no platform is loaded.
    public final View getBannerView() {
        preload();

        View bannerView = null;
        for (Ad ad : platforms) {
            if (ad.isLoaded()) {
                bannerView = ((BannerAd) ad).getView();
                removeFromParent(bannerView);
                break;
            }
        }

        return bannerView;
    }

    @SuppressWarnings("WeakerAccess")
    public static void removeFromParent(View view) {
        try {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Does nothing without a current activity or a loaded platform. Otherwise it drops any shown
    // banner, re-installs the immersive listener, moves the first loaded banner view into a new
    // container and adds that container to the root FrameLayout.
    public final void show(int position) {
        if (SdkEnv.getActivity() != null) {
            removeBanner();
            installUiListener();

            Ad loadedAd = null;
            for (Ad ad : platforms) {
                if (ad.isLoaded()) {
                    loadedAd = ad;
                    break;
                }
            }

            if(loadedAd == null) {
                return;
            }

            View bannerView = ((BannerAd) loadedAd).getView();
            Activity activity = SdkEnv.getActivity();
            Window window = activity.getWindow();
            FrameLayout rootView = (FrameLayout) window.getDecorView().getRootView();
            RelativeLayout container = new RelativeLayout(activity);
            // A view can have only one parent, and addView() would throw IllegalStateException if
            // the view were still attached to an older container.
            if(bannerView.getParent() != null) {
                ViewGroup parent = (ViewGroup) bannerView.getParent();
                parent.removeView(bannerView);
            }
            container.addView(bannerView, bannerParams);
            container.setClickable(false);

            // For example, position 4 puts the container at the bottom edge, centered
            // horizontally, and position 6 puts it at the top right.
            int gravity = 0;
            // Values 1 to 7 pick a screen position; any other value leaves gravity 0, the
            // FrameLayout default placement.
            switch (position) {
                case 1:
                    gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                case 2:
                    gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                case 3:
                    gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    break;
                case 4:
                    gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    break;
                case 5:
                    gravity = Gravity.CENTER;
                    break;
                case 6:
                    gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
                case 7:
                    gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    gravity
            );
            // This tag is how removeBanner() and load() find the container again.
            container.setTag("banner");
            rootView.addView(container, params);
        }
    }

    @Override
    public final void release() {
        super.release();
        removeBanner();
    }
}
