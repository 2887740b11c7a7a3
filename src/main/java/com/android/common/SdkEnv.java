package com.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

/**
 * The host environment: app and device facts read once in onCreate, the current activity, the
 * main-thread handler, events between modules and the plain device intents.
 */
public final class SdkEnv {
    public Context context;
    public String packageName;
    public int versionCode;
    public String versionName;
    public String language;
    public String country;
    public int screenWidth;
    public int screenHeight;

    public interface EventListener {
        void onEvent(int id, Object data);
    }

    /**
     * Set by onCreate; every helper that reads env or context() throws NullPointerException before
     * then.
     */
    private static SdkEnv env;
    /**
     * Weak so the env never keeps a finished activity alive; getActivity can return null once it
     * is collected.
     */
    private static WeakReference<Activity> activityRef;
    private static String cacheFolder;
    private static int appId;
    /**
     * Bound to the main looper, so post, postDelay and remove schedule work on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by event id and guarded by the SdkEnv class lock.
     */
    private static final SparseArray<ArrayList<EventListener>> listeners = new SparseArray<>();

    public static void onCreate(Context context, String platform, String cacheFolder) {
        SdkEnv e = new SdkEnv();
        // The application context, so keeping it holds no activity.
        e.context = context.getApplicationContext();
        e.packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(e.packageName, 0);
            e.versionCode = info.versionCode;
            e.versionName = info.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Locale locale = Locale.getDefault();
        e.language = locale.getLanguage();
        e.country = locale.getCountry();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        e.screenWidth = metrics.widthPixels;
        e.screenHeight = metrics.heightPixels;
        env = e;
        SdkEnv.cacheFolder = cacheFolder;
        // Only an activity context seeds the current activity; otherwise getActivity returns null
        // until onResume.
        if (context instanceof Activity) {
            activityRef = new WeakReference<>((Activity) context);
        }
        SdkLog.log("Env#" + platform + " " + e.packageName + " " + e.versionCode + " " + e.country);
    }

    public static void onResume(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static SdkEnv env() {
        return env;
    }

    public static Context context() {
        return env.context;
    }

    static String cacheFolder() {
        return cacheFolder;
    }

    public static Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public static void setAppId(int id) {
        appId = id;
    }

    static SharedPreferences preferences() {
        return env.context.getSharedPreferences("sdk_env", Context.MODE_PRIVATE);
    }

    /**
     * Generated once and kept in preferences, so it stays the same until the app's data is
     * cleared.
     */
    public static String getUUID() {
        SharedPreferences prefs = preferences();
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String md5(String text) {
        try {
            // The same text always gives the same 32-character lowercase hex string: 16 digest
            // bytes, two digits each.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask keeps each value in 0 to 255, so byte -1 prints "ff" and not
                // "ffffffff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelay(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Removes only pending posts of this same runnable instance.
     */
    public static void remove(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public static synchronized void registerEvent(int id, EventListener listener) {
        ArrayList<EventListener> list = listeners.get(id);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(id, list);
        }
        // A listener registered twice is called twice per event.
        list.add(listener);
    }

    public static void sendEvent(int id) {
        sendEvent(id, null);
    }

    public static void sendEvent(final int id, final Object data) {
        // Delivery is always asynchronous on the main thread, even when sent from it.
        post(new Runnable() {
            @Override
            public void run() {
                ArrayList<EventListener> list;
                synchronized (SdkEnv.class) {
                    list = listeners.get(id);
                    // Copied under the lock so a listener can register during delivery without
                    // disturbing the loop.
                    list = list == null ? null : new ArrayList<>(list);
                }
                if (list != null) {
                    for (EventListener listener : list) {
                        listener.onEvent(id, data);
                    }
                }
            }
        });
    }

    private static void startActivity(Intent intent) {
        // Needed to start an activity from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            env.context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void share(String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(send, null));
    }

    public static void rateUs() {
        openBrowser("market://details?id=" + env.packageName);
    }

    public static void support(String language, String versionName) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        mail.putExtra(Intent.EXTRA_SUBJECT, env.packageName + " " + versionName + " (" + language + ")");
        startActivity(mail);
    }

    public static void toast(final String text) {
        post(new Runnable() {
            @Override
            public void run() {
                // Posted because a toast must be created on a looper thread.
                Toast.makeText(env.context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) env.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int fixDp(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25 + 0.5, so 26.
        return (int) (dp * env.context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
