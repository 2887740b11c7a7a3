// Stand-in for Umeng's game analytics agent, com.umeng.analytics.game.UMGameAgent.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Nothing is sent; each call is logged and recorded in calls, e.g. "onEvent id label" (contexts
 * left out).
 */
public class UMGameAgent {
    static final String TAG = "UMGameAgent";

    public static final List<String> calls = new ArrayList<>();

    public static void setDebugMode(boolean debug) {
        record("setDebugMode " + debug);
    }

    public static void init(Context context) {
        record("init");
    }

    public static void setCheckDevice(boolean check) {
        record("setCheckDevice " + check);
    }

    public static void onResume(Context context) {
        record("onResume");
    }

    public static void onPause(Context context) {
        record("onPause");
    }

    /**
     * The real agent saves unsent data here before the process ends; this stub only adds the call
     * to the record.
     */
    public static void onKillProcess(Context context) {
        record("onKillProcess");
    }

    public static void setPlayerLevel(int level) {
        record("setPlayerLevel " + level);
    }

    public static void onEvent(Context context, String eventId) {
        record("onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("onEvent " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        record("onEvent " + eventId + " " + params);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
        record("onEventValue " + eventId + " " + params + " " + value);
    }

    public static void onPageStart(String pageName) {
        record("onPageStart " + pageName);
    }

    public static void onPageEnd(String pageName) {
        record("onPageEnd " + pageName);
    }

    public static void startLevel(String level) {
        record("startLevel " + level);
    }

    public static void failLevel(String level) {
        record("failLevel " + level);
    }

    public static void finishLevel(String level) {
        record("finishLevel " + level);
    }

    public static void pay(double cash, String item, int number, double price, int source) {
        record("pay " + cash + " " + item + " " + number + " " + price + " " + source);
    }

    public static void buy(String item, int number, double price) {
        record("buy " + item + " " + number + " " + price);
    }

    public static void use(String item, int number, double price) {
        record("use " + item + " " + number + " " + price);
    }

    public static void bonus(String item, int number, double price, int trigger) {
        record("bonus " + item + " " + number + " " + price + " " + trigger);
    }

    static void record(String call) {
        calls.add(call);
        Log.i(TAG, call);
    }
}
