/*
 * Syncs remote configuration and app-promotion assets with the server, and reports device details
 * at startup. startSync works only on its first call: it runs syncServer on a new thread and
 * queues a startup report. syncServer fetches groups.json from the first configured domain. If
 * RemoteConfig says the groups changed, it fetches the chosen group's JSON, checks its token and
 * API version, then applies and caches it. After that, downloadMissing registers cached cover,
 * icon and banner images and fetches the missing ones. Every network request goes through one
 * shared AsyncExecutor, and outcomes reach the caller through SyncListener.
 */
package com.support.google;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import com.android.async.AsyncExecutor;
import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.android.network.Request;
import com.support.google.ads.AdEvent;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ConfigSync {

    public interface SyncListener {
        void onSuccess(String json);
        void onFailure(String json);
        void onUntouched(String json);
    }

    /**
     * Every Request in this class runs on this executor: the startup report, both sync fetches and
     * each asset download.
     */
    private AsyncExecutor executor = new AsyncExecutor(3);

    /**
     * Guards startSync, so a later call does nothing, even one with a different listener.
     */
    private boolean started = false;

    private final static ConfigSync instance = new ConfigSync();

    public static ConfigSync getInstance() {
        return instance;
    }

    /**
     * Only the first call has any effect. The sync starts on its own thread, while the startup
     * report is queued on the executor from the calling thread.
     */
    public final void startSync(final SyncListener listener) {
        if (!started) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    syncServer(listener);
                }
            }).start();
            reportStartup();
            started = true;
        }
    }

    public final void reportStartup() {
        final RemoteConfig config = RemoteConfig.getInstance();
        // The device map is flattened into alternating key and value strings before it is sent to
        // the stats URL. For example, model=X becomes model, X.
        executor.execute(new Request(config.stats, flattenMap(buildDeviceParams())) {
            @Override
            public void onSuccess(final HttpURLConnection conn) {
                try {
                    // Reading the content completes the request. The returned content is not used.
                    conn.getContent();
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }
        });
    }

    public final void syncServer(final SyncListener listener) {
        SdkLog.log("Server#sync now...");
        // The first pass uses startDownload false and skipAddId false. It resets the id lists and
        // sends events only for assets already in the cache, and downloads nothing before the sync
        // result is known.
        downloadMissing(false, false);
        final RemoteConfig config = RemoteConfig.getInstance();
        SdkLog.log("if#error 0");
        // The first entry of domains is the base URL. The group list is that base followed by
        // groups.json.
        final String syncUrl = config.domains.get(0) + "groups.json";
        executor.execute(new Request(syncUrl) {
            @Override
            public void onSuccess(final HttpURLConnection conn) {
                try {
                    SdkLog.log("Server#success:" + this.url);
                    // syncConfig consumes the group list and reports whether it changed. The
                    // group-specific file is fetched only when it did.
                    boolean changed = RemoteConfig.getInstance().syncConfig(conn.getInputStream());
                    if (changed) {
                        // sync custom config of current group
                        RemoteConfig config = RemoteConfig.getInstance();
                        // For example, a chosen group named g gives the base URL followed by
                        // g.json.
                        String groupConfigUrl = config.domains.get(0) + config.chosenGroup.name + ".json";
                        executor.execute(new Request(groupConfigUrl) {
                            @Override
                            public void onSuccess(final HttpURLConnection conn) {
                                try {
                                    SdkLog.log("Server#success:" + this.url);
                                    InputStream is = conn.getInputStream();
                                    RemoteConfig config = RemoteConfig.getInstance();
                                    Context context = SdkEnv.env().context;
                                    String info = SdkCache.readText(is);
                                    try {
                                        SdkLog.log("SdkConfig#sync " + info);
                                        if (info != null) {
                                            JSONObject response = new JSONObject(info);
                                            JSONObject data = response.getJSONObject("data");
                                            String token = response.getString("token");
                                            // The expected token is computed from the data object
                                            // alone. A mismatch is only logged: nothing is
                                            // applied, yet the flow still reaches downloadMissing
                                            // and onSuccess.
                                            String expectedToken = RemoteConfig.computeToken(data);
                                            if (token.equals(expectedToken)) {
                                                // Data that carries an err key, or a v_api other
                                                // than apiVersion, is skipped silently and still
                                                // ends in onSuccess.
                                                if (!data.has("err") && data.optInt("v_api") == config.apiVersion) {
                                                    config.apply(context, data);
                                                    // The applied config names its SDKs afresh, so they are initialised again.
                                                    AdSdkInitializer.initRequiredSdks(context);
                                                    // The raw text is cached and the group version
                                                    // recorded only inside the accepted branch, so a
                                                    // rejected response never replaces the stored
                                                    // config.
                                                    SdkCache.cache().cache(config.configFileName, info.getBytes(), false);
                                                    SdkCache.cache().saveObject("SYNC_SUCCESS_VERSION", config.chosenGroup.version);
                                                }
                                            } else {
                                                SdkLog.log("error: " + token + " : " + expectedToken);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // A JSON or apply error reports onFailure and returns
                                        // before downloadMissing runs, so no assets are fetched on
                                        // that path.
                                        e.printStackTrace();
                                        listener.onFailure(RemoteConfig.getInstance().getDataJson());
                                        return;
                                    }
                                    // Id lists are rebuilt for the newly applied config, and any
                                    // asset not yet cached is downloaded.
                                    downloadMissing(true, false);
                                    listener.onSuccess(RemoteConfig.getInstance().getDataJson());
                                } catch (Throwable t) {
                                    // Rethrows any throwable from reading or parsing unchanged,
                                    // without wrapping it.
                                    throw sneakyThrow(t);
                                }
                            }

                            @Override
                            public void onFailure(int errCode, String errMessage) {
                                super.onFailure(errCode, errMessage);
                                listener.onFailure(RemoteConfig.getInstance().getDataJson());
                            }
                        }.setTimeOut(10000));
                    } else {
                        // With unchanged groups the listener hears first. Missing assets are then
                        // downloaded without resetting the id lists or resending events for cached
                        // ones.
                        listener.onUntouched(RemoteConfig.getInstance().getDataJson());
                        downloadMissing(true, true);
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

            @Override
            public void onFailure(int errCode, String errMessage) {
                super.onFailure(errCode, errMessage);
                // A failed group-list request behaves like the unchanged case: failure is
                // reported, then only missing assets are fetched.
                listener.onFailure(RemoteConfig.getInstance().getDataJson());
                downloadMissing(true, true);
            }
        }.setTimeOut(10000));
    }

    /**
     * Download missing app resources and send events for the cached ones.
     */
    final void downloadMissing(boolean startDownload, boolean skipAddId) {
        RemoteConfig config = RemoteConfig.getInstance();
        SdkCache cache = SdkCache.cache();

        // Both collections are read before initIdLists runs below.
        final SparseArray<RemoteConfig.AppRecommendation> apps = config.apps;
        final ArrayList<Integer> moreIds = config.moreIds;
        if (!skipAddId) {
            config.initIdLists();
        }

        SdkLog.log("more size " + moreIds.size());
        SdkLog.log("apps size " + apps.size());

        // make sure all app resources has been fetched
        int appId;
        RemoteConfig.AppRecommendation app;
        for (int i = 0; i < moreIds.size(); i++) {
            // check banner, icon, cover

            appId = moreIds.get(i);
            // Each id in moreIds must map to an entry in apps, because its cover, icon and banner
            // are read without a null check.
            app = apps.get(appId);

            // The cache key is the kind prefix plus the URL, the same key downloadAsset writes.
            // The event types pair cover with 1, icon with 3 and banner with 2 in both places.
            if (!cache.has("cover" + app.cover, false)) {
                // Missing assets are fetched only when startDownload is true. With skipAddId true,
                // cached assets are neither re-added nor re-announced.
                if (startDownload) {
                    downloadAsset("cover", app.cover, 1, app.appId);
                }
            } else {
                SdkLog.log("Server#app cover exists " + app.packageName);
                if (!skipAddId) {
                    config.addId(1, app.appId);
                    SdkEnv.sendEvent(AdEvent.EVENT_ID, new AdEvent(1, app.appId));
                }
            }

            if (!cache.has("icon" + app.icon, false)) {
                if (startDownload) {
                    downloadAsset("icon", app.icon, 3, app.appId);
                }
            } else {
                SdkLog.log("Server#app icon exists " + app.packageName);
                if (!skipAddId) {
                    config.addId(3, app.appId);
                    SdkEnv.sendEvent(AdEvent.EVENT_ID, new AdEvent(3, app.appId));
                }
            }

            if (!cache.has("banner" + app.banner, false)) {
                if (startDownload) {
                    downloadAsset("banner", app.banner, 2, app.appId);
                }
            } else {
                SdkLog.log("Server#app banner exists " + app.packageName);
                if (!skipAddId) {
                    config.addId(2, app.appId);
                    SdkEnv.sendEvent(AdEvent.EVENT_ID, new AdEvent(2, app.appId));
                }
            }

            // Yields after each app so that other threads can run during a long list.
            Thread.yield();
        }
    }

    /**
     * Downloads one image and caches it under the prefix plus the request's URL. Only when the
     * cache write succeeds does it add the id and send the event, so an announced asset is always
     * a cached one.
     */
    private void downloadAsset(final String prefix, final String imgUrl, final int eventType, final int appId) {
        SdkLog.log("Server#start download " + imgUrl);
        executor.execute(new Request(imgUrl) {
            @Override
            public void onSuccess(final HttpURLConnection conn) {
                try {
                    SdkLog.log("Server#success: " + this.url);
                    if (SdkCache.cache().cacheInputStream(prefix + this.url,
                            conn.getInputStream(), false)) {
                        SdkLog.log("Server#success: now send event....");
                        RemoteConfig.getInstance().addId(eventType, appId);
                        SdkEnv.sendEvent(AdEvent.EVENT_ID, new AdEvent(eventType, appId));
                    } else {
                        SdkLog.log("Server#fails: cache fails " + this.url);
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }
        });
    }

    /**
     * Collects the OS release, model, app version, package, language, country, uuid and app id. An
     * exception stops the filling, and the partly filled map is still returned.
     */
    private static HashMap<String, String> buildDeviceParams() {
        HashMap<String, String> deviceParams = new HashMap<String, String>();
        try {

            deviceParams.put("aos", String.valueOf(Build.VERSION.RELEASE));
            deviceParams.put("model", String.valueOf(Build.MODEL));
            SdkEnv env = SdkEnv.env();

            deviceParams.put("version", env.versionName);
            deviceParams.put("package", env.packageName);
            deviceParams.put("lang", env.language);
            deviceParams.put("country", env.country);

            RemoteConfig config = RemoteConfig.getInstance();
            deviceParams.put("uuid", SdkEnv.getUUID());
            deviceParams.put("appid", String.valueOf(config.appId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceParams;
    }

    /**
     * Interleaves keys and values: a map a=1, b=2 yields a, 1, b, 2. The pair order follows the
     * map's iteration order, which is unspecified for a HashMap.
     */
    private static String[] flattenMap(Map<String, String> map) {
        ArrayList<String> params = new ArrayList<String>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.add(entry.getKey());
            params.add(entry.getValue());
        }
        return params.toArray(new String[params.size()]);
    }

    // rethrows any exception unchanged, checked ones included
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so callers need no throws clause. The
        // cast is erased at run time, so the original throwable propagates as is.
        throw (T) thrown;
    }
}
