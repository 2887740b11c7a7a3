/*
 * Keeps one video ad provider per placement in a synchronized static registry and builds each
 * platform adapter by reflection from com.support.<platform>.Video; all other behaviour is
 * inherited from BaseAdProvider.
 */
package com.support.google.ads;

import android.content.Context;

import com.android.common.SdkLog;
import com.support.google.RemoteConfig;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public final class VideoAdManager extends BaseAdProvider {
    private static final HashMap<String, VideoAdManager> instances = new HashMap<>();

    /**
     * Returns null for a placement never obtained or cleared by releaseAll().
     */
    public static synchronized VideoAdManager get(String placement) {
        return instances.get(placement);
    }

    /**
     * Reuses the registered provider or creates one under the class lock, so every caller with the
     * same placement gets one shared instance.
     */
    public static synchronized VideoAdManager obtain(String placement) {
        VideoAdManager instance;
        if(!instances.containsKey(placement)) {
            instance = new VideoAdManager(placement);
            instances.put(placement, instance);
        } else {
            instance = instances.get(placement);
        }
        return instance;
    }

    public static synchronized void releaseAll() {
        // The registry is cleared before release() runs on the old instances.
        HashMap<String, VideoAdManager> map = (HashMap) (instances.clone());
        instances.clear();
        for(Map.Entry<String, VideoAdManager> entry : map.entrySet()) {
            entry.getValue().release();
        }
    }

    private VideoAdManager(String placement) {
        super(placement);
    }

    @Override
    protected final Ad createPlatform(Context context, RemoteConfig.AdPlacement.AdSource config) {
        VideoAdBase ad = null;
        @SuppressWarnings("ConstantConditions")
        String clazzName = String.format("com.support.%s.Video", config.platform);
        try {
            SdkLog.log("Video#create: " + config.platform);
            Class<?> clazz = Class.forName(clazzName);
            ad = clazz.asSubclass(VideoAdBase.class).newInstance();
            ad.init(context, config);
        } catch (Exception e) {
            e.printStackTrace();
            ad = null;
        }
        return ad;
    }
}
