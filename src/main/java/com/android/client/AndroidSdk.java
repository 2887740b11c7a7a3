/*
 * Static entry point that host code calls to forward activity lifecycle events and to reach the
 * ad, payment, sign-in, tracking, cache and config features. Either onCreate(Context) or
 * onCreate(Activity, Builder) starts the shared services in a fixed order. The Activity form also
 * stores the Builder in static state that pay, query and cacheUrl(int, String) later read, and it
 * wires the payment and user-center callbacks. The current activity is held only through a weak
 * reference, refreshed on create and on each resume. Many ad and social actions are wrapped as
 * task objects and handed to SdkEnv.post rather than run inline, and the social calls depend on an
 * optional tracker loaded by reflection.
 */
package com.android.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.android.client.ClientNativeAd.NativeAdClickListener;
import com.android.client.ClientNativeAd.NativeAdLoadListener;
import com.android.client.ClientNativeAd.NativeAdScrollListener;
import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.AdController;
import com.support.google.AdSdkInitializer;
import com.support.google.CrossAdSyncListener;
import com.support.google.SilentSyncListener;
import com.support.google.ConfigSync;
import com.support.google.RemoteConfig;
import com.support.google.ads.AdMaster;
import com.support.google.ads.BannerCloseTask;
import com.support.google.ads.BannerShowTask;
import com.support.google.ads.FullShowTask;
import com.support.google.ads.VideoShowTask;
import com.support.google.ads.VideoPreloadTask;
import com.support.google.ads.ConsentReleaseTask;
import com.support.google.ads.FullLoadTask;
import com.support.google.ads.MoreGameKeys;
import com.support.google.ads.VideoAdManager;
import com.support.google.activity.ActivityTracker;
import com.support.google.activity.ActivityTrackerManager;
import com.support.google.activity.LoginTask;
import com.support.google.activity.LogoutTask;
import com.support.google.activity.InviteTask;
import com.support.google.activity.LikeTask;
import com.support.google.activity.ChallengeTask;
import com.support.google.activity.UserCenterCallback;
import com.support.google.tracking.TrackerManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidSdk {
    /**
     * Builder from the last onCreate(Activity, Builder) call. It stays null if only
     * onCreate(Context) ran, yet pay(int), query(int) and cacheUrl(int, String) dereference it, so
     * one of the Activity overloads must run before them.
     */
    static Builder builder;
    /**
     * Weak, so holding the last created or resumed activity never keeps it from being collected;
     * readers must handle a null ref and a cleared referent.
     */
    static WeakReference<Activity> activityRef;
    /**
     * Created lazily on the first onCreate(Activity, Builder) and reused afterwards; each later
     * call only swaps the Builder it points at.
     */
    private static BuilderListener builderListener;

	/**
	 * Context-only startup that skips the Builder, payment module and user-center setup done by
	 * onCreate(Activity, Builder). RemoteConfig.init must come before SdkEnv.setAppId, because
	 * that call reads the appId field the init fills in.
	 */
	public static void onCreate(Context context) {
		SdkLog.setDebug(context);
		AdSdkInitializer.initAdirect(context);
		SdkEnv.onCreate(context, "android", ".cache");
        RemoteConfig.getInstance().init(context);
		AdSdkInitializer.initAllSdks(context);
        AdSdkInitializer.initRequiredSdks(context);
        SdkEnv.setAppId(RemoteConfig.getInstance().appId);
        TrackerManager.getInstance().initTrackers(context);
        ConfigSync.getInstance().startSync(new SilentSyncListener());
        ModuleAds.onCreate(context);
	}

    public static void onStart() {
        SdkLog.log("Debug:start");
        ModuleAds.onStart();
        ModulePay.onStart();
    }

    public static void onStop() {
        SdkLog.log("Debug:stop");
        ModuleAds.onStop();
        ModulePay.onStop();
    }

    /**
     * Forwards the pause to the ad and pay modules, then pauses the umengTracker field against the
     * activity SdkEnv reports rather than one passed in; that tracker step is skipped when the
     * field is null.
     */
    public static void onPause() {
        SdkLog.log("Debug:pause");
        ModuleAds.onPause();
        ModulePay.onPause();

        ActivityTrackerManager manager = ActivityTrackerManager.getInstance();
        if(manager.activityTracker != null) {
            manager.activityTracker.onCreate();
        }

        TrackerManager trackerManager = TrackerManager.getInstance();
        Activity activity = SdkEnv.getActivity();
        if (trackerManager.umengTracker != null) {
            trackerManager.umengTracker.pause(activity);
        }
    }

    /**
     * Records the resumed activity as the current one before the modules see it, so later alerts
     * and ad re-creation target it. It ends by applying a fade-in/fade-out transition to the
     * activity.
     */
    public static void onResume(Activity activity) {
        SdkLog.log("Debug:resume");
        activityRef = new WeakReference<>(activity);
        ModuleAds.onResume(activity);
        ModulePay.onResume(activity);
        SdkEnv.onResume(activity);
        ActivityTrackerManager.getInstance().attach(activity);
        TrackerManager.getInstance().resume(activity);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Same steps as onResume except that no transition animation is applied and the tracker
     * manager is attached after TrackerManager.resume instead of before.
     */
    public static void onResumeWithoutTransition(Activity activity) {
        SdkLog.log("Debug:resume without transition");
        activityRef = new WeakReference<>(activity);
        ModuleAds.onResume(activity);
        ModulePay.onResume(activity);
        SdkEnv.onResume(activity);
        TrackerManager.getInstance().resume(activity);
        ActivityTrackerManager.getInstance().attach(activity);
    }

    /**
     * Nulling activityTracker matters because onCreate(Activity, Builder) only loads a new tracker
     * when the field is null; leaving it set would keep the old one across a recreated activity.
     */
    public static void onDestroy() {
        ModuleAds.onDestroy();
        ModulePay.onDestroy();

        ActivityTrackerManager manager = ActivityTrackerManager.getInstance();
        if(manager.activityTracker != null) {
            manager.activityTracker.onStart();
            manager.activityTracker = null;
        }
    }

    /**
     * The result goes to the sign-in tracker first, when there is one, then to the ad module and
     * then the pay module.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent){
        ActivityTrackerManager manager = ActivityTrackerManager.getInstance();
        if(manager.activityTracker != null) {
            manager.activityTracker.onActivityResult(requestCode, resultCode, intent);
        }
        
        ModuleAds.onActivityResult(requestCode, resultCode, intent);
        ModulePay.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Loads the keep-alive controller class by name; it must extend AdController or asSubclass
     * throws. Any failure, including a missing class, is only printed, so the call silently does
     * nothing.
     */
    public static void keepAlive(Context context, Class<?> receiverClass) {
        try {
            String aliveClass = "com.support.alive.Alive";
            SdkLog.log("Alive#create: " + aliveClass);
            Class<? extends AdController> alive = Class.forName(aliveClass).asSubclass(AdController.class);
            AdController controller = alive.newInstance();
            controller.launch(context, receiverClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void keepAliveWithMusic(Context context, boolean withMusic) {
        try {
            String aliveClass = "com.support.alive.Alive";
            SdkLog.log("Alive#create: " + aliveClass);
            Class<? extends AdController> alive = Class.forName(aliveClass).asSubclass(AdController.class);
            AdController controller = alive.newInstance();
            // When true, the flag calls initialize; when false, it calls release.
            if (withMusic) {
                controller.initialize(context);
            }else {
                controller.release(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Readiness is answered by AdMaster from its own state; nothing is loaded here.
     */
    public static boolean hasBanner(String adName) {
        return AdMaster.isBannerReady(adName);
    }

    public static boolean hasFull(String adName) {
        return AdMaster.isFullReady(adName);
    }

    /**
     * Tries up to three vendor probes in order. When the first reflective call succeeds, its
     * answer is returned as is, even false, and the other probes never run. Only when it throws
     * does the method check a package-manager system feature, returning true at once if present,
     * and then try a second reflective utility class. Catching Error as well as Exception also
     * covers linkage errors from classes the device lacks.
     */
    public static boolean hasNotch() {
        boolean has = false;
        Context context = SdkEnv.context();
        try { //华为刘海屏
            Class hwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            has = (boolean) get.invoke(hwNotchSizeUtil);
        } catch (Exception | Error e) {
            e.printStackTrace();
            try{ //OPPO刘海屏
                PackageManager pm = context.getPackageManager();
                if (pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
                    return true;
                }
            }catch (Exception | Error ex){
                ex.printStackTrace();
            }
            try {
                Class ftFeature = context.getClassLoader().loadClass("com.util.FtFeature");
                Method get = ftFeature.getMethod("isFeatureSupport", int.class);
                has = (boolean) get.invoke(ftFeature, 0x00000020);
            } catch (Exception | Error err) {
                err.printStackTrace();
            }
        }

        return has;
    }

    /**
     * Reads the consent state that AdMaster already holds; no request is made.
     */
    public static boolean hasGDPR() {
        AdMaster adMaster = AdMaster.getInstance();
        return adMaster.consent.isGdprRequired();
    }

    /**
     * Releases the stored consent through a posted ConsentReleaseTask, not inline.
     */
    public static void resetGDPR() {
        AdMaster adMaster = AdMaster.getInstance();
        SdkEnv.post(new ConsentReleaseTask(adMaster));
    }

    /**
     * Only stores the ad name in RemoteConfig; code that reads backHomeAd decides when it is
     * shown.
     */
    public static void setBackHomeAd(String ad) {
        RemoteConfig.getInstance().backHomeAd = ad;
    }

	/**
	 * Show and close are posted as tasks, so the banner appears or disappears when the task runs,
	 * not when this returns.
	 */
	public static void showBanner(String adName, int position) {
        AdMaster adMaster = AdMaster.getInstance();
        SdkEnv.post(new BannerShowTask(adMaster, adName, position));
    }
	
	public static void closeBanner(String adName) {
        AdMaster adMaster = AdMaster.getInstance();
        SdkEnv.post(new BannerCloseTask(adMaster, adName));
    }

    public static View getBannerView(String adName) {
        return AdMaster.getBannerView(adName);
    }

    /**
     * Hands the name and view to AdMaster.attachBanner.
     */
    public static void destroyBannerView(String adName, View bannerView) {
        AdMaster.attachBanner(adName, bannerView);
    }
	
	public static void moreGame() {
		SdkEnv.sendEvent(MoreGameKeys.moreGameHash);
	}
	
	/**
	 * Unlike showFullAdAsActivity, this calls AdMaster directly on the caller's thread; passing a
	 * null listener means the outcome goes unreported.
	 */
	public static void showFullAd(String adName) {
        AdMaster adMaster = AdMaster.getInstance();
        adMaster.showFullAd(adName, null);
    }

    public static void showFullAd(String adName, AdListener adListener) {
        AdMaster adMaster = AdMaster.getInstance();
        adMaster.showFullAd(adName, adListener);
    }

    /**
     * Posted as a FullShowTask with no listener, so the caller gets no show or failure callback.
     */
    public static void showFullAdAsActivity(String adName) {
        AdMaster adMaster = AdMaster.getInstance();
        SdkEnv.post(new FullShowTask(adMaster, adName));
    }

    /**
     * The load runs later as a posted task and reports through the given listener.
     */
    public static void loadFullAd(String adName, AdListener adListener) {
        AdMaster adMaster = AdMaster.getInstance();
        SdkEnv.post(new FullLoadTask(adMaster, adName, adListener));
    }

    /**
     * The show runs as a posted VideoShowTask; its result reaches the caller only through the
     * listener.
     */
    public static void showRewardAd(String adName, AdListener adListener) {
        AdMaster adMaster = AdMaster.getInstance();
        SdkEnv.post(new VideoShowTask(adMaster, adName, adListener));
    }

    /**
     * Doubles as a preload trigger: when the named video manager exists but is not ready, a
     * VideoPreloadTask is posted and false is returned, so polling this method keeps a load going.
     * An unknown name gives a null manager and returns false without any preload.
     */
    public static boolean hasRewardAd(String adName) {
        AdMaster adMaster = AdMaster.getInstance();
        VideoAdManager videoAdManager = VideoAdManager.get(adName);
        if(videoAdManager != null){
            if(videoAdManager.isReady()){
                return true;
            }else{
                SdkEnv.post(new VideoPreloadTask(adMaster, videoAdManager));
            }
        }

        return false;
    }

    public static boolean hasNativeAd(String adName) {
        return AdMaster.isNativeReady(adName);
    }

    /**
     * true selects the large common layout, false the regular one.
     */
    public static int getDefaultNativeLayoutId(boolean isFullStyle) {
        return isFullStyle? R.layout.native_ad_common_large : R.layout.native_ad_common;
    }

    /**
     * Uses the large layout, which matches getDefaultNativeLayoutId(true).
     */
    public static View peekNativeAdView(String adName, NativeAdClickListener nativeAdClickListener) {
        int layoutResId = R.layout.native_ad_common_large;
        return peekNativeAdViewWithLayout(adName, layoutResId, nativeAdClickListener);
    }

    public static View peekNativeAdViewWithLayout(String adName, int layoutResId, NativeAdClickListener nativeAdClickListener) {
        return ModuleAds.peekNativeAdViewWithLayout(adName, layoutResId, nativeAdClickListener);
    }

    /**
     * Fills in the regular common item layout, the scroller layout and a null scroll listener,
     * then goes through the most general overload.
     */
    public static View peekNativeAdScrollView(String adName, int width, NativeAdClickListener nativeAdClickListener) {
        int itemLayout = R.layout.native_ad_common;
        int scrollLayout = R.layout.native_ad_scroller_view;
        return peekNativeAdScrollViewWithLayout(adName, width, itemLayout, scrollLayout, nativeAdClickListener, null);
    }

    public static View peekNativeAdScrollView(String adName, int width, NativeAdClickListener nativeAdClickListener, NativeAdScrollListener scrollListener) {
        int itemLayout = R.layout.native_ad_common;
        int scrollLayout = R.layout.native_ad_scroller_view;
        return peekNativeAdScrollViewWithLayout(adName, width, itemLayout, scrollLayout, nativeAdClickListener, scrollListener);
    }

    /**
     * Lets the caller choose the item layout while keeping the default scroller layout.
     */
    public static View peekNativeAdScrollViewWithLayout(String adName, int width, int itemLayout, NativeAdClickListener nativeAdClickListener,
        NativeAdScrollListener scrollListener) {
        int scrollLayout = R.layout.native_ad_scroller_view;
        return peekNativeAdScrollViewWithLayout(adName, width, itemLayout, scrollLayout, nativeAdClickListener, scrollListener);
    }

    public static View peekNativeAdScrollViewWithLayout(String adName, int width, int itemLayout, int scrollLayout, NativeAdClickListener nativeAdClickListener,
        NativeAdScrollListener scrollListener) {
        return ModuleAds.peekNativeAdScrollViewWithLayout(adName, width, itemLayout, scrollLayout, nativeAdClickListener, scrollListener);
    }

    public static void showNativeAdScrollView(String adName, int x, int y) {
        ModuleAds.showNativeAdScrollView(adName, x, y);
    }

    public static void hideNativeAdScrollView(String adName) {
        ModuleAds.hideNativeAdScrollView(adName);
    }

    public static String showNativeAd(String adName) {
        return ModuleAds.showNativeAd(adName);
    }

    public static void closeNativeAd(String adName) {
        ModuleAds.closeNativeAd(adName);
    }

    public static void clickNativeAd(String adName) {
        ModuleAds.clickNativeAd(adName);
    }

    public static void clickUrl(String url) {
        SdkEnv.openBrowser(url);
    }

    /**
     * The parameters are passed to ModuleAds in a different order: alignment first, then position,
     * then delay.
     */
    public static boolean showNativeBanner(String adName, int position, int delay, String alignment) {
        return ModuleAds.showNativeBanner(adName, alignment, position, delay);
    }

    public static boolean showNativeBanner(String adName, int x, int y, int width, int height, String alignment) {
        return ModuleAds.showNativeBanner(adName, x, y, width, height, alignment);
    }

    public static void hideNativeBanner(String adName) {
        ModuleAds.hideNativeBanner(adName);
    }

    /**
     * Detaches the given view from the named native ad in AdMaster.
     */
    public static void destroyNativeAdView(String adName, View nativeAdView) {
        AdMaster.detachNative(adName, nativeAdView);
    }

    /**
     * Without a click listener, null is passed for it.
     */
    public static void loadNativeAd(String adName, int delay, NativeAdLoadListener nativeAdLoadListener) {
        ModuleAds.loadNativeAd(adName, delay, nativeAdLoadListener, null);
    }

    /**
     * Reloads into the supplied view; the click listener is null in this overload.
     */
    public static void reLoadNativeAd(String adName, View view, NativeAdLoadListener nativeAdLoadListener) {
        ModuleAds.reLoadNativeAd(adName, view, nativeAdLoadListener, null);
    }

    public static void loadNativeAd(String adName, int delay, NativeAdLoadListener nativeAdLoadListener, NativeAdClickListener nativeAdClickListener) {
        ModuleAds.loadNativeAd(adName, delay, nativeAdLoadListener, nativeAdClickListener);
    }

    public static void reLoadNativeAd(String adName, View view, NativeAdLoadListener nativeAdLoadListener, NativeAdClickListener nativeAdClickListener) {
        ModuleAds.reLoadNativeAd(adName, view, nativeAdLoadListener, nativeAdClickListener);
    }

    /**
     * Sends the event with its own label and value to all trackers that TrackerManager.logEvent
     * covers.
     */
    public static void track(String category, String action, String label, int value) {
        TrackerManager trackerManager = TrackerManager.getInstance();
        trackerManager.logEvent(category, action, label, value);
    }

    /**
     * Short form: the action is reused as the label and the value is fixed at 1, so track("c",
     * "a") logs ("c", "a", "a", 1).
     */
    public static void track(String category, String action) {
        TrackerManager trackerManager = TrackerManager.getInstance();
        trackerManager.logEvent(category, action, action, 1);
    }

    /**
     * Reports a startup to the config sync service; nothing is read back.
     */
    public static void stats() {
        ConfigSync.getInstance().reportStartup();
    }

    /**
     * Goes only to the gaTracker field and is dropped when that tracker is null, unlike the
     * two-argument form that goes through logEvent.
     */
    public static void track(String action) {
        TrackerManager trackerManager = TrackerManager.getInstance();
        if(trackerManager.gaTracker != null){
            trackerManager.gaTracker.trackEvent(action);
        }
    }

    /**
     * Optional listeners for onCreate(Activity, Builder); each left unset stays null and the
     * matching callbacks are skipped. Setters return this so calls can be chained.
     */
    public static class Builder {
        PaymentSystemListener paymentListener;
        UserCenterListener userCenterListener;
        UrlListener urlListener;
        SdkResultListener resultListener;

        public Builder setPaymentListener(PaymentSystemListener paymentSystemListener) {
            this.paymentListener = paymentSystemListener;
            return this;
        }

        public Builder setUserCenterListener(UserCenterListener userCenterListener) {
            this.userCenterListener = userCenterListener;
            return this;
        }

        public Builder setUrlListener(UrlListener urlListener) {
            this.urlListener = urlListener;
            return this;
        }

        public Builder setSdkResultListener(SdkResultListener sdkResultListener) {
            this.resultListener = sdkResultListener;
            return this;
        }
    }

    /**
     * Starts up with an empty Builder, so every Builder-based callback is skipped until a Builder
     * with listeners is passed.
     */
    public static void onCreate(Activity activity) {
        onCreate(activity, new Builder());
	}

    /**
     * Activity-based startup; afterwards the static builder, activityRef and the tracker manager's
     * listener all hold this call's values. builderListener gets the Builder before it is set as
     * AdSdkInitializer.extraCallback and handed to the sync listener, so those callbacks see the
     * new Builder. onInitialized is called only at the very end, after the notification data has
     * been delivered.
     */
    public static void onCreate(Activity activity, Builder builder) {
        SdkLog.setDebug(activity);
        SdkLog.log("Debug:create");
        if(builderListener == null) {
            builderListener = new BuilderListener();
        }
        AndroidSdk.builder = builder;
        builderListener.setBuilder(builder);
        activityRef = new WeakReference<>(activity);
        AdSdkInitializer.initAdirect(activity);
        SdkEnv.onCreate(activity, "android", ".cache");
        AdSdkInitializer.extraCallback = builderListener;
        RemoteConfig.getInstance().init(activity);
        AdSdkInitializer.initAllSdks(activity);
        AdSdkInitializer.initRequiredSdks(activity);
        SdkEnv.setAppId(RemoteConfig.getInstance().appId);
        TrackerManager.getInstance().initTrackers(activity);
        ConfigSync.getInstance().startSync(new CrossAdSyncListener(builderListener));
        ModuleAds.onCreate(activity);
        // Each callback is skipped when the Builder has no payment listener.
        ModulePay.onCreate(activity, new PaymentSystemListener() {
            @Override
            public void onPaymentSystemValid() {
                if(builder.paymentListener != null){
                    builder.paymentListener.onPaymentSystemValid();
                }
            }

            @Override
            public void onPaymentSystemError(int responseCode, String msg) {
                // The base class handling runs before the error is passed to the app's listener.
                super.onPaymentSystemError(responseCode, msg);
                if(builder.paymentListener != null){
                    builder.paymentListener.onPaymentSystemError(responseCode, msg);
                }
            }
        });

        // Each result goes first to the static eventListener, then to the Builder's user-center
        // listener; both are read when the result arrives, so eventListener can be assigned after
        // startup.
        UserCenterCallback eventCallback = new UserCenterCallback() {
            @Override
            public void onReceiveLoginResult(boolean result) {
                if (eventListener != null) {
                    eventListener.onReceiveLoginResult(result);
                }
                if(builder.userCenterListener != null){
                    builder.userCenterListener.onReceiveLoginResult(result);
                }
            }

            @Override
            public void onReceiveFriends(String friends) {
                if (eventListener != null) {
                    eventListener.onReceiveFriends(friends);
                }
                if(builder.userCenterListener != null){
                    builder.userCenterListener.onReceiveFriends(friends);
                }
            }

            @Override
            public void onReceiveInviteResult(boolean result) {
                if (eventListener != null) {
                    eventListener.onReceiveInviteResult(result);
                }
                if(builder.userCenterListener != null){
                    builder.userCenterListener.onReceiveInviteResult(result);
                }
            }

            @Override
            public void onReceiveChallengeResult(int result) {
                if (eventListener != null) {
                    eventListener.onReceiveChallengeResult(result);
                }
                if(builder.userCenterListener != null){
                    builder.userCenterListener.onReceiveChallengeResult(result);
                }
            }

            @Override
            public void onReceiveLikeResult(boolean result) {
                if (eventListener != null) {
                    eventListener.onReceiveLikeResult(result);
                }
                if(builder.userCenterListener != null){
                    builder.userCenterListener.onReceiveLikeResult(result);
                }
            }
        };

        // A tracker is built only when none exists and RemoteConfig has an sns section; the class
        // name is derived from sns.api. Any failure to load, instantiate or init it leaves
        // activityTracker null, and the social calls below then answer with failures or empty
        // JSON.
        ActivityTrackerManager manager = ActivityTrackerManager.getInstance();
        if(manager.activityTracker == null) {
            RemoteConfig.SnsConfig snsConfig = RemoteConfig.getInstance().sns;
            if(snsConfig != null) {
                String userCenter = "com.support.user." + snsConfig.api + ".UCenter";
                try {
                    ActivityTracker result = Class.forName(userCenter).asSubclass(ActivityTracker.class).newInstance();
                    result.init(activity, eventCallback);
                    manager.activityTracker = result;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Set on every call even when no tracker was loaded, so login, invite, challenge and like
        // can still report their failures.
        manager.listener = eventCallback;

        // Converts the launching intent's extras into a flat JSON object of key to value and
        // passes it to the result listener. A missing intent or an intent with no extras both
        // produce "{}", so the listener is always called once when it is set. A key whose value
        // JSONObject rejects is skipped and the rest are kept.
        if(builder.resultListener != null){
            Intent intent = activity.getIntent();
            if(intent != null) {
                SdkLog.log("Debug:intent " + intent);
                Bundle extra = intent.getExtras();
                if(extra != null) {
                    SdkLog.log("Debug:extra " + extra);
                    JSONObject params = new JSONObject();
                    Set<String> keys = extra.keySet();
                    for (String key : keys) {
                        try {
                            params.put(key, extra.get(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    builder.resultListener.onReceiveNotificationData(params.toString());
                }else {
                    SdkLog.log("Debug:extra null");
                    builder.resultListener.onReceiveNotificationData("{}");
                }
            }else{
                SdkLog.log("Debug:intent null");
                builder.resultListener.onReceiveNotificationData("{}");
            }
        }

        builderListener.onInitialized();
    }

    /**
     * Extra user-center receiver, read at callback time by the callback built in
     * onCreate(Activity, Builder); null means only the Builder's listener is told.
     */
    public static UserCenterCallback eventListener;

    /**
     * Uses the Builder's payment listener as it is now, which needs onCreate(Activity, Builder) to
     * have run so builder is non-null.
     */
    public static void pay(int payload) {
        pay(payload, builder.paymentListener);
    }

	/**
	 * The wrapper forwards success, failure and cancellation for the payload; with a null listener
	 * every result is dropped.
	 */
	public static void pay(int payload, final PaymentSystemListener paymentSystemListener) {
        SdkLog.log("pay " + payload);
        ModulePay.pay(payload, new PaymentSystemListener() {
            @Override
            public void onPaymentSuccess(int p) {
                if (paymentSystemListener != null) {
                    paymentSystemListener.onPaymentSuccess(p);
                }
            }

            @Override
            public void onPaymentFail(int p) {
                if (paymentSystemListener != null) {
                    paymentSystemListener.onPaymentFail(p);
                }
            }

            @Override
            public void onPaymentCanceled(int p) {
                if (paymentSystemListener != null) {
                    paymentSystemListener.onPaymentCanceled(p);
                }
            }
        });
    }

    /**
     * Same precondition as pay(int): the static builder must already be set.
     */
    public static void query(int payload) {
        query(payload, builder.paymentListener);
    }

    /**
     * Only success and failure are forwarded; cancellation is not overridden in this wrapper.
     */
    public static void query(int payload, final PaymentSystemListener paymentSystemListener) {
        ModulePay.query(payload, new PaymentSystemListener() {
            @Override
            public void onPaymentSuccess(int p) {
                if (paymentSystemListener != null){
                    paymentSystemListener.onPaymentSuccess(p);
                }
            }

            @Override
            public void onPaymentFail(int p) {
                if (paymentSystemListener != null){
                    paymentSystemListener.onPaymentFail(p);
                }
            }
        });
    }

    public static String getPrices() {
        return ModulePay.getPrices();
    }
	
	public static void share() {
        // The share text comes from remote config, so it reflects the last synced values.
        String share = RemoteConfig.getInstance().share;
		SdkEnv.share(share);
	}

    public static void support(String language, String versionName) {
		SdkEnv.support(language, versionName);
	}

    /**
     * Re-syncs remote config and reports the result to urlListener with id -1; the listener must
     * be non-null since every path calls it. On success the ad re-init is posted while onSuccess
     * is called right away, so the listener can hear of the new data before ads are rebuilt. An
     * unchanged sync (onUntouched) is also reported as success with the data.
     */
    public static void refreshExtraData(final UrlListener urlListener) {
        ConfigSync.getInstance().syncServer(new ConfigSync.SyncListener() {
            @Override
            public void onSuccess(String data) {
                SdkEnv.post(new Runnable() {
                    @Override
                    public void run() {
                        createAds();
                    }
                });
                urlListener.onSuccess(-1, data);
            }

            // Prefers the live activity for re-creating ads; when no activity was ever recorded or
            // it has been collected, the application context from SdkEnv is used. Exceptions are
            // only printed.
            private void createAds() {
                try {
                    if (activityRef == null) {
                        AdMaster.getInstance().initAds(SdkEnv.context(), true);
                    }else{
                        Activity activity = activityRef.get();
                        if (activity != null) {
                            AdMaster.getInstance().initAds(activity, true);
                        }else{
                            AdMaster.getInstance().initAds(SdkEnv.context(), true);
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String reason) {
                urlListener.onFailure(-1);
            }

            @Override
            public void onUntouched(String data) {
                urlListener.onSuccess(-1, data);
            }
        });
	}

	public static void rateUs() {
        SdkEnv.rateUs();
	}

    public static void toast(String text) {
        SdkEnv.toast(text);
    }

    /**
     * Returns the remote config data as JSON from RemoteConfig's current state.
     */
    public static String getExtraData() {
        return RemoteConfig.getInstance().getDataJson();
    }

    //**************广告接口****************
    public static void onQuit() {
        AdMaster.getInstance().showFullAd("exit", new AdListener() {
            @Override
            public void onAdShowFails() {
                System.exit(0);
            }
        });
    }


    // *************** OFFICIAL PART ***************
	public static void login() {
        ActivityTrackerManager manager = ActivityTrackerManager.getInstance();
        if(manager.activityTracker != null) {
            SdkEnv.post(new LoginTask(manager));
        }else{
            if(manager.listener != null){
                manager.listener.onReceiveLoginResult(false);
            }
        }
	}
 
	/**
	 * Does nothing when no tracker is loaded; no result is reported either way.
	 */
	public static void logout() {
        ActivityTrackerManager manager = ActivityTrackerManager.getInstance();
        if(manager.activityTracker != null) {
            SdkEnv.post(new LogoutTask(manager));
        }
	}
 
	/**
	 * false whenever no tracker was loaded; otherwise the tracker's isEnabled answers.
	 */
	public static boolean isLogin() {
        ActivityTrackerManager manager = ActivityTrackerManager.getInstance();
		if(manager.activityTracker != null) {
            return manager.activityTracker.isEnabled();
        }

		return false;
	}
	
	/**
	 * As with login, a missing tracker gives an immediate false to the listener instead of a
	 * posted task.
	 */
	public static void invite() {
        ActivityTrackerManager manager = ActivityTrackerManager.getInstance();
        if(manager.activityTracker != null) {
            SdkEnv.post(new InviteTask(manager));
        }else{
            if(manager.listener != null){
                manager.listener.onReceiveInviteResult(false);
            }
        }
	}
	
	/**
	 * A missing tracker is reported as challenge result 0.
	 */
	public static void challenge(String friendId, String data) {
        ActivityTrackerManager manager = ActivityTrackerManager.getInstance();
        if(manager.activityTracker != null) {
            SdkEnv.post(new ChallengeTask(manager, friendId, data));
        }else{
            if(manager.listener != null){
                manager.listener.onReceiveChallengeResult(0);
            }
        }
	}

    /**
     * Returns "{}" when no tracker is loaded.
     */
    public static String me() {
        ActivityTrackerManager manager = ActivityTrackerManager.getInstance();
        if(manager.activityTracker == null){
            return "{}";
        }
        return manager.activityTracker.getSdkName();
    }

    /**
     * Returns "[]" when no tracker is loaded.
     */
    public static String friends() {
        ActivityTrackerManager manager = ActivityTrackerManager.getInstance();
        if(manager.activityTracker == null){
            return "[]";
        }
        return manager.activityTracker.getSdkVersion();
    }

    /**
     * A missing tracker is reported as a failed like (false).
     */
    public static void like(){
        ActivityTrackerManager manager = ActivityTrackerManager.getInstance();
        if(manager.activityTracker != null) {
            SdkEnv.post(new LikeTask(manager));
        }else{
            if(manager.listener != null){
                manager.listener.onReceiveLikeResult(false);
            }
        }
    }

    public static boolean isNetworkConnected() {
        return SdkEnv.isNetworkConnected();
    }

    /**
     * Returns a value right away from SdkCache, with force set to true.
     */
    public static String cacheUrl(String url) {
        SdkCache sdkCache = SdkCache.cache();
        return sdkCache.cacheUrl(url, true);
	}

    /**
     * Results go to the static Builder's urlListener, read when the callback fires; the callbacks
     * dereference builder, so the Activity startup must have run first, and a null urlListener
     * drops them.
     */
    public static void cacheUrl(int id, String url) {
        SdkCache sdkCache = SdkCache.cache();
        sdkCache.cacheUrl(id, url, true, new SdkCache.CacheCallback() {
            @Override
            public void onSuccess(int id, String url) {
                if(builder.urlListener != null) {
                    builder.urlListener.onSuccess(id, url);
                }
            }

            @Override
            public void onFailure(int id) {
                if(builder.urlListener != null) {
                    builder.urlListener.onFailure(id);
                }
            }
        });
    }

    /**
     * The id is fixed at -1 so callbacks can't be told apart by id; urlListener must be non-null
     * because both callbacks call it unguarded.
     */
    public static void cacheUrl(String url, boolean force, final UrlListener urlListener) {
        SdkCache sdkCache = SdkCache.cache();
        sdkCache.cacheUrl(-1, url, force, new SdkCache.CacheCallback() {
            @Override
            public void onSuccess(int id, String url) {
                urlListener.onSuccess(id, url);
            }

            @Override
            public void onFailure(int id) {
                urlListener.onFailure(id);
            }
        });
    }

    /**
     * Maps action codes to values: 1 appId, 2 leaderboard URL ("" when there is no sns config), 3
     * apiVersion, 4 and 5 screen width and height, 6 language, 7 country, 8 versionCode, 9
     * versionName, 10 package name, 11 UUID. Any other code returns "". For example getConfig(4)
     * on a 1080-wide screen returns "1080".
     */
    public static String getConfig(int action) {
        switch (action){
            case 1:
                return String.valueOf(RemoteConfig.getInstance().appId);
            case 2:
                return RemoteConfig.getInstance().sns != null? RemoteConfig.getInstance().sns.leaderBoardUrl : "";
            case 3:
                return String.valueOf(RemoteConfig.getInstance().apiVersion);
            case 4:
                return String.valueOf(SdkEnv.env().screenWidth);
            case 5:
                return String.valueOf(SdkEnv.env().screenHeight);
            case 6:
                return SdkEnv.env().language;
            case 7:
                return SdkEnv.env().country;
            case 8:
                return String.valueOf(SdkEnv.env().versionCode);
            case 9:
                return SdkEnv.env().versionName;
            case 10:
                return SdkEnv.env().packageName;
            case 11:
                return SdkEnv.getUUID();
        }

        return "";
    }

    /**
     * Looks up another installed package: action 8 gives its versionCode and 9 its versionName.
     * When the lookup throws, for example because the package is not installed, 8 falls back to
     * "0" and 9 to "0.0"; other actions return "".
     */
    public static String getConfig(String packageName, int action) {
        switch (action){
            case 8:
                try {
                    PackageInfo packInfo = SdkEnv.env().context.getPackageManager().getPackageInfo(packageName,0);
                    return String.valueOf(packInfo.versionCode);//获取版本号
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "0";

            case 9:
                try {
                    PackageInfo packInfo = SdkEnv.env().context.getPackageManager().getPackageInfo(packageName,0);
                    return String.valueOf(packInfo.versionName);//获取版本号
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "0.0";
        }

        return "";
    }

    /**
     * The dialog is built inside the posted task and silently skipped when no activity is recorded
     * or it has been collected; it has a single OK button with no handler.
     */
    public static void alert(final String title, final String message) {
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                if(activityRef == null || activityRef.get() == null) {
                    return;
                }

                AlertDialog dialog = new AlertDialog.Builder(activityRef.get())
                        .setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).create();
                dialog.show();
            }
        });
    }

    /**
     * Every method from here on forwards to the umengTracker field and is a no-op when it is null.
     */
    public static void onKill(Activity activity) {
        TrackerManager trackerManager = TrackerManager.getInstance();
        if (trackerManager.umengTracker != null) {
            trackerManager.umengTracker.onKillProcess(activity);
        }
    }

    /**
     * The level is passed through unchanged.
     */
    public static void UM_setPlayerLevel(int level) {
        TrackerManager trackerManager = TrackerManager.getInstance();
        if (trackerManager.umengTracker != null) {
            trackerManager.umengTracker.setPlayerLevel(level);
        }
    }

    public static void UM_onEvent(String eventId) {
        TrackerManager trackerManager = TrackerManager.getInstance();
        if (trackerManager.umengTracker != null) {
            trackerManager.umengTracker.trackEvent(eventId);
        }
    }

    public static void UM_onEvent(String eventId, String attributeValue) {
        TrackerManager trackerManager = TrackerManager.getInstance();
        if (trackerManager.umengTracker != null) {
            trackerManager.umengTracker.trackEventWithLabel(eventId, attributeValue);
        }
    }

    /**
     * The attribute map goes to the tracker as given; no entries are checked here.
     */
    public static void UM_onEvent(String eventId, Map<String, String> attributes) {
        TrackerManager trackerManager = TrackerManager.getInstance();
        if (trackerManager.umengTracker != null) {
            trackerManager.umengTracker.trackEventWithParams(eventId, attributes);
        }
    }

    /**
     * Same as the map form of UM_onEvent plus a numeric value.
     */
    public static void UM_onEventValue(String eventId, Map<String, String> attributes, int value) {
        TrackerManager trackerManager = TrackerManager.getInstance();
        if (trackerManager.umengTracker != null) {
            trackerManager.umengTracker.trackEventWithValue(eventId, attributes, value);
        }
    }

    /**
     * Pairs with UM_onPageEnd using the same page name.
     */
    public static void UM_onPageStart(String pageName) {
        TrackerManager trackerManager = TrackerManager.getInstance();
        if (trackerManager.umengTracker != null) {
            trackerManager.umengTracker.pageStart(pageName);
        }
    }

    public static void UM_onPageEnd(String pageName) {
        TrackerManager trackerManager = TrackerManager.getInstance();
        if (trackerManager.umengTracker != null) {
            trackerManager.umengTracker.pageEnd(pageName);
        }
    }

    /**
     * startLevel, failLevel and finishLevel take the same level string so the tracker can match
     * them.
     */
    public static void UM_startLevel(String level) {
        TrackerManager trackerManager = TrackerManager.getInstance();
        if (trackerManager.umengTracker != null) {
            trackerManager.umengTracker.startLevel(level);
        }
    }

    public static void UM_failLevel(String level) {
        TrackerManager trackerManager = TrackerManager.getInstance();
        if (trackerManager.umengTracker != null) {
            trackerManager.umengTracker.failLevel(level);
        }
    }

    public static void UM_finishLevel(String level) {
        TrackerManager trackerManager = TrackerManager.getInstance();
        if (trackerManager.umengTracker != null) {
            trackerManager.umengTracker.finishLevel(level);
        }
    }

    /**
     * All four payment figures are passed through unchanged.
     */
    public static void UM_pay(double cash, String source, int coin, double price) {
        TrackerManager trackerManager = TrackerManager.getInstance();
        if (trackerManager.umengTracker != null) {
            trackerManager.umengTracker.trackPayment(cash, source, coin, price);
        }
    }

    /**
     * UM_buy, UM_use and UM_bonus share the item, amount and price shape; only UM_bonus adds the
     * trigger value.
     */
    public static void UM_buy(String item, int amount, double price) {
        TrackerManager trackerManager = TrackerManager.getInstance();
        if (trackerManager.umengTracker != null) {
            trackerManager.umengTracker.trackBuy(item, amount, price);
        }
    }

    public static void UM_use(String item, int amount, double price) {
        TrackerManager trackerManager = TrackerManager.getInstance();
        if (trackerManager.umengTracker != null) {
            trackerManager.umengTracker.trackUse(item, amount, price);
        }
    }

    public static void UM_bonus(String item, int amount, double price, int trigger) {
        TrackerManager trackerManager = TrackerManager.getInstance();
        if (trackerManager.umengTracker != null) {
            trackerManager.umengTracker.trackBonus(item, amount, price, trigger);
        }
    }
}
