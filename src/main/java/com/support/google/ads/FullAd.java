/*
 * Keeps one full-screen ad provider per placement in a synchronized static registry and builds
 * each platform adapter by reflection from com.support.<platform>.Full. showFull() wraps the
 * inherited show() with tracking events: one before the attempt and one after success or failure,
 * each joined with the provider's tag.
 */
package com.support.google.ads;

import android.content.Context;

import com.android.common.SdkLog;
import com.support.google.RemoteConfig;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class FullAd extends BaseAdProvider {
    private static final HashMap<String, FullAd> instances = new HashMap<>();

    // Reuses the registered provider for this placement or creates and registers one, both under
    // the class lock, so concurrent callers receive the same instance.
    public static synchronized FullAd obtain(String placement) {
        FullAd instance;
        if(!instances.containsKey(placement)) {
            instance = new FullAd(placement);
            instances.put(placement, instance);
        } else {
            instance = instances.get(placement);
        }
        return instance;
    }

    // Each instance is released outside the live map, which was already emptied, so release()
    // cannot disturb the registry.
    public static synchronized void releaseAll() {
        // The registry is cleared before release() runs on the old instances, so later obtain()
        // calls build new providers.
        HashMap<String, FullAd> map = (HashMap) (instances.clone());
        instances.clear();
        for(Map.Entry<String, FullAd> entry : map.entrySet()) {
            entry.getValue().release();
        }
    }

    // Returns null for a placement never obtained or one cleared by releaseAll().
    public static synchronized FullAd get(String placement) {
        return instances.get(placement);
    }

    private FullAd(String placement) {
        super(placement);
    }

    @Override
    protected final Ad createPlatform(Context context, RemoteConfig.AdPlacement.AdSource config) {
        SdkLog.log("FullAds#create full " + config.platform);
        @SuppressWarnings("ConstantConditions")
        String clazzName = String.format("com.support.%s.Full", config.platform);
        Ad ad = null;
        try {
            Class<? extends Ad> clazz = Class.forName(clazzName).asSubclass(Ad.class);
            ad = clazz.newInstance();
            ad.init(context, config);
        } catch (Exception e) {
            e.printStackTrace();
            ad = null;
        }
        return ad;
    }

    // Passes currentListener to the inherited show() and returns its result unchanged, after
    // tracking the outcome.
    public final boolean showFull(Ad.AdEventListener currentListener) {
        AdTracker.trackEvent("AD_Full - ", AdTracker.joinLog("show-start", tag), "");
        if(super.show(currentListener)) {
            AdTracker.trackEvent("AD_Full - ", AdTracker.joinLog("show-success", tag), "");
            return true;
        } else {
            AdTracker.trackEvent("AD_Full - ", AdTracker.joinLog("show-fails", tag), "");
            return false;
        }
    }
}
