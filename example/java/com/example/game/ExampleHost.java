package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.client.AdListener;
import com.android.client.AndroidSdk;
import com.android.client.PaymentSystemListener;
import com.android.vending.billing.StandInBillingService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import configserver.ConfigServer;

/**
 * The Android host of the example under Robolectric: the device's part (the config server on
 * loopback and the billing service) and the game's activity, driven one AndroidSdk call at a time.
 */
public final class ExampleHost {
    public static final int PORT = 18765;
    public static final String BILLING_PACKAGE = "com.android.vending";

    public final ConfigServer server;
    /**
     * Always created, but bound only when the host is built with billing.
     */
    public final StandInBillingService billing = new StandInBillingService(RuntimeEnvironment.getApplication());
    public ActivityController<GameActivity> controller;
    public GameActivity activity;
    private View lastView;

    public ExampleHost(File serverFolder, boolean withBilling) throws Exception {
        server = startServer(serverFolder);
        if (withBilling) {
            installBilling();
        }
    }

    // The port is fixed by the config; a run beside another one waits for it.
    private static ConfigServer startServer(File folder) throws Exception {
        // Retries every 200 ms, about two minutes in all, and rethrows the last BindException
        // after attempt 600.
        for (int attempt = 0; ; attempt++) {
            try {
                return ConfigServer.start(PORT, folder);
            } catch (java.net.BindException e) {
                if (attempt == 600) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    private void installBilling() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(BILLING_PACKAGE);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = BILLING_PACKAGE;
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        // Without this entry a query for the bind intent finds nothing, and the SDK sees no
        // billing service.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(BILLING_PACKAGE, info.serviceInfo.name), billing);
    }

    /** Creates, starts and resumes the game's activity with this launch intent. */
    public GameActivity launch(Intent intent) {
        // setup() runs the activity from create through resume, so AndroidSdk.onCreate, onStart
        // and onResume have all run before settling.
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        activity = controller.get();
        // Settling first lets work posted during startup happen before the device report.
        settle();
        reportDevice();
        return activity;
    }

    public void stop() {
        server.stop();
    }

    /**
     * Runs the main looper, its clock following real time, until it and the config server have
     * been quiet for a while and no posted work is due soon.
     */
    public void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis();
        long last = start;
        while (true) {
            long now = System.currentTimeMillis();
            // The looper's clock is paused, so it is moved on by the wall time since the last
            // pass. Delays posted by the SDK then come due in real time.
            looper.idleFor(Duration.ofMillis(now - last));
            last = now;
            Duration next = looper.getNextScheduledTaskTime();
            // A zero time means nothing is scheduled. Otherwise, a task due within 1.5 s keeps
            // settling going: with the clock at 10000 a task at 11000 is due soon.
            boolean dueSoon = !next.isZero() && next.toMillis() < SystemClock.uptimeMillis() + 1500;
            // Returns after 300 ms with nothing due and a quiet server. After 20 s it returns
            // anyway, so a repeating task cannot hold it.
            if ((!dueSoon && server.idleFor(300) && now - start > 300) || now - start > 20000) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends settling early.
                return;
            }
        }
    }

    /** Runs a script: one AndroidSdk call a line; '#' starts a comment. */
    public void runScript(List<String> lines) throws Exception {
        for (String line : lines) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                call(line);
            }
        }
    }

    /**
     * A token is either a double-quoted string, with the quotes dropped and spaces kept but no
     * escapes, or a run of non-space characters.
     */
    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    /** Calls the AndroidSdk method the line names with its arguments, prints and returns the result. */
    public Object call(String line) throws Exception {
        List<String> tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(line);
        while (m.find()) {
            tokens.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        // The first token is the method name. An empty line would throw here, and runScript never
        // passes one.
        String name = tokens.remove(0);
        Method best = null;
        Object[] bestArgs = null;
        int bestScore = -1;
        // Only static methods with this name and arity are tried. Each argument scores 2 for a
        // typed fit and 1 for a loose one, and the highest total wins. On a tie the first method
        // found is kept, in getMethods' unspecified order.
        for (Method method : AndroidSdk.class.getMethods()) {
            if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())
                    || method.getParameterCount() != tokens.size()) {
                continue;
            }
            Object[] args = new Object[tokens.size()];
            int score = 0;
            for (int i = 0; i < args.length && score >= 0; i++) {
                int[] s = new int[1];
                args[i] = convert(tokens.get(i), method.getParameterTypes()[i], s);
                // One misfitting argument marks the whole method -1 and stops converting.
                score = s[0] < 0 ? -1 : score + s[0];
            }
            // A score of -1 never beats the starting -1, so a method with a misfit is never
            // chosen.
            if (score > bestScore) {
                best = method;
                bestArgs = args;
                bestScore = score;
            }
        }
        if (best == null) {
            throw new IllegalArgumentException("no AndroidSdk call fits: " + line);
        }
        Printer.print("> " + line);
        Object result = best.invoke(null, bestArgs);
        if (result instanceof View) {
            // Kept so a later line can pass it as "view".
            lastView = (View) result;
        }
        // A void call prints only its "> " line. A null result from any other call prints "=
        // null".
        if (best.getReturnType() != void.class) {
            Printer.print("= " + describe(result));
        }
        // Settling before the report makes the callbacks and device effects of this call print
        // after it.
        settle();
        reportDevice();
        return result;
    }

    private static final String[] STAND_IN_TAGS = {"GaTracker", "UMGameAgent", "MobclickAgent"};
    /**
     * Per tag, the number of log entries already printed, so each report prints only new ones.
     */
    private final HashMap<String, Integer> logged = new HashMap<>();
    private int toasts;
    private android.app.Dialog dialog;

    /** Prints what the device shows after a call: started activities, toasts and dialogs. */
    private void reportDevice() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Taking a started activity removes it from the queue, so each one is printed once.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            Printer.print("device: started " + started.getAction() + " " + started.getData()
                    + (started.getExtras() != null ? " " + started.getExtras() : ""));
        }
        for (String tag : STAND_IN_TAGS) {
            List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
            for (int i = logged.getOrDefault(tag, 0); i < items.size(); i++) {
                Printer.print("log: " + tag + " " + items.get(i).msg);
            }
            logged.put(tag, items.size());
        }
        // If several toasts were shown since the last report, only the latest one's text is
        // printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            Printer.print("device: toast " + ShadowToast.getTextOfLatestToast());
        }
        // Reported once, when the latest dialog differs from the one reported before.
        if (ShadowDialog.getLatestDialog() != dialog) {
            dialog = ShadowDialog.getLatestDialog();
            Printer.print("device: dialog " + shadowOf((android.app.AlertDialog) dialog).getTitle()
                    + " / " + shadowOf((android.app.AlertDialog) dialog).getMessage());
        }
    }

    // Converts a token for a parameter type; score[0] is how well it fits, -1 when it does not.
    private Object convert(String token, Class<?> type, int[] score) {
        // A fit scores 2 unless lowered to 1 for a loose fit, or to -1 when nothing fits.
        score[0] = 2;
        try {
            // "null" fits any reference type but no primitive.
            if (token.equals("null") && !type.isPrimitive()) return null;
            if (type == int.class && token.startsWith("R.layout.")) {
                // substring(9) drops "R.layout.", so "R.layout.native_ad_common" reads the field
                // native_ad_common.
                return com.android.client.R.layout.class.getField(token.substring(9)).getInt(null);
            }
            // A token that is not a number throws, and the catch below counts that as a misfit.
            if (type == int.class) return Integer.parseInt(token);
            if (type == double.class) return Double.parseDouble(token);
            if (type == boolean.class && (token.equals("true") || token.equals("false"))) return Boolean.parseBoolean(token);
            if (type == Map.class && token.startsWith("{")) {
                Map<String, String> map = new HashMap<>();
                JSONObject json = new JSONObject(token);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, json.getString(key));
                }
                return map;
            }
            if (type == String.class) {
                // Any token fits a String, so it scores lower: "5" picks an int overload over a
                // String one.
                score[0] = 1;
                return token;
            }
            if (type == Activity.class && token.equals("activity")) return activity;
            // "context" gives the application context. "activity" for a Context scores 1, so an
            // Activity overload wins.
            if (type == Context.class && token.equals("context")) return activity.getApplicationContext();
            if (type == Context.class && token.equals("activity")) {
                score[0] = 1;
                return activity;
            }
            // The token must be a fully qualified class name.
            if (type == Class.class) return Class.forName(token);
            // The last View a call returned, or null before any.
            if (type == View.class && token.equals("view")) return lastView;
            if (type == AndroidSdk.Builder.class && token.equals("builder")) return GameActivity.newBuilder();
            // "listener" fits any type; types that cannot be built throw, and that counts as a
            // misfit.
            if (token.equals("listener")) return printingListener(type);
        } catch (Exception e) {
            // does not fit
        }
        score[0] = -1;
        return null;
    }

    static Object printingListener(final Class<?> type) {
        if (type == PaymentSystemListener.class) {
            // The same printing listener the Builder gets, so both print alike.
            return GameActivity.paymentListener();
        }
        if (type == AdListener.class) {
            // AdListener is an abstract class, and a Proxy can only implement interfaces.
            return new PrintingAdListener();
        }
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object's methods are answered here, so the proxy has identity equality and
                // prints as its type's simple name.
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            StringBuilder line = new StringBuilder(type.getSimpleName()).append('.').append(method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                line.append(' ').append(describe(arg));
            }
            Printer.print(line.toString());
            // Every callback only prints and returns null.
            return null;
        });
    }

    /** A view as its class and the texts it shows; anything else as its string. */
    static String describe(Object value) {
        if (!(value instanceof View)) {
            return String.valueOf(value);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts((View) value, texts);
        // substring(2) drops the leading ", ": ", Play, Later" becomes "[Play, Later]".
        return value.getClass().getSimpleName() + (texts.length() > 0 ? " [" + texts.substring(2) + "]" : "");
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Texts are collected depth first in child order, and empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(", ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static final class PrintingAdListener extends AdListener {
        @Override
        public void onAdShow() {
            Printer.print("AdListener.onAdShow");
        }

        @Override
        public void onAdShowFails() {
            Printer.print("AdListener.onAdShowFails");
        }

        @Override
        public void onAdClicked() {
            Printer.print("AdListener.onAdClicked");
        }

        @Override
        public void onAdClosed() {
            Printer.print("AdListener.onAdClosed");
        }

        @Override
        public void onAdReward() {
            Printer.print("AdListener.onAdReward");
        }

        @Override
        public void onAdLoadSuccess(com.support.google.ads.Ad ad) {
            Printer.print("AdListener.onAdLoadSuccess");
        }

        @Override
        public void onAdLoadFails(com.support.google.ads.Ad ad) {
            Printer.print("AdListener.onAdLoadFails");
        }
    }
}
