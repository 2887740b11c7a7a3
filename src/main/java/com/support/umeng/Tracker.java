/*
 * Maps the game analytics interface onto the Umeng game agent. init checks its inputs, keeps the
 * application context and starts the agent with the config key; the event methods then forward to
 * UMGameAgent, most after logging a warning-level line. logEvent and setScreenName are empty, so
 * categorized events and screen names sent to this backend are dropped.
 */
package com.support.umeng;

import android.content.Context;
import android.util.Log;

import com.android.common.SdkLog;
import com.support.google.RemoteConfig;
import com.support.google.tracking.ExtendedTracker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Map;

public final class Tracker implements ExtendedTracker
{
    /**
     * Set by init; it stays null if init never ran or got a null context or config, and the event
     * calls then pass null to the agent.
     */
    private Context appContext;

    /**
     * Uses the caller's context rather than the stored application context.
     */
    @Override
    public final void resume(Context context)
    {
        UMGameAgent.onResume(context);
    }

    @Override
    public final void init(Context context, RemoteConfig.AnalyseConfig config)
    {
        if (context != null && config != null)
        {
            // Stored before the key check, so it is kept even when the key is null and the agent
            // is never started.
            this.appContext = context.getApplicationContext();
            String ak = config.key;
            // A null key logs an error and skips every agent setup step below.
            if (ak == null)
            {
                Log.e("UMengClient", "The UMeng security key must not be null!");
            }
            else
            {
                // Debug mode is turned on for every successful init, with no config switch.
                UMGameAgent.setDebugMode(true);
                SdkLog.log("Tracker#um create GP type game");

                // The game scenario type; "GP" is the channel.
                MobclickAgent.startWithConfigure(
                        new MobclickAgent.UMAnalyticsConfig(context, ak, "GP",
                                MobclickAgent.EScenarioType.E_UM_GAME));
                // 200000 ms, so a session resumes after up to 200 seconds in the background.
                MobclickAgent.setSessionContinueMillis(200000L);
                // Automatic activity duration tracking is off, leaving page timing to pageStart
                // and pageEnd.
                MobclickAgent.openActivityDurationTrack(false);
                UMGameAgent.init(context);
                UMGameAgent.setCheckDevice(false);
            }
        }
        else
        {
            Log.e("UMengClient", "The context or data in UMengClient create method must not be null!");
        }
    }

    /**
     * Empty body: category events routed here are discarded.
     */
    @Override
    public final void logEvent(String category, String action, String label, long value)
    {

    }

    /**
     * Empty body: screen names are not reported to Umeng.
     */
    @Override
    public final void setScreenName(String name)
    {

    }

    /**
     * Like resume, this uses the caller's context.
     */
    @Override
    public final void pause(Context context)
    {
        UMGameAgent.onPause(context);
    }

    @Override
    public final void onKillProcess(Context context)
    {
        UMGameAgent.onKillProcess(context);
    }

    @Override
    public final void setPlayerLevel(int level)
    {
        Log.w("UMengClient", "setPlayerLevel = " + level);
        UMGameAgent.setPlayerLevel(level);
    }

    @Override
    public final void trackEvent(String eventId)
    {
        Log.w("UMengClient", "onEvent = " + eventId);
        UMGameAgent.onEvent(appContext, eventId);
    }

    @Override
    public final void trackEventWithLabel(String eventId, String label)
    {
        Log.w("UMengClient", "onEvent = " + eventId + ", label = " + label);
        UMGameAgent.onEvent(appContext, eventId, label);
    }

    /**
     * Unlike the other event methods, this one and the next skip the log line.
     */
    @Override
    public final void trackEventWithParams(String eventId, Map<String, String> params)
    {
        UMGameAgent.onEvent(appContext, eventId, params);
    }

    @Override
    public final void trackEventWithValue(String eventId, Map<String, String> params, int value)
    {
        // The int value is sent as the event's numeric value together with the params map.
        UMGameAgent.onEventValue(appContext, eventId, params, value);
    }

    @Override
    public final void pageStart(String pageName)
    {
        Log.w("UMengClient", "onPageStart = " + pageName);
        UMGameAgent.onPageStart(pageName);
    }

    @Override
    public final void pageEnd(String pageName)
    {
        Log.w("UMengClient", "onPageEnd = " + pageName);
        UMGameAgent.onPageEnd(pageName);
    }

    @Override
    public final void startLevel(String levelName)
    {
        Log.w("UMengClient", "startLevel = " + levelName);
        UMGameAgent.startLevel(levelName);
    }

    @Override
    public final void failLevel(String levelName)
    {
        Log.w("UMengClient", "failLevel = " + levelName);
        UMGameAgent.failLevel(levelName);
    }

    @Override
    public final void finishLevel(String levelName)
    {
        Log.w("UMengClient", "finishLevel = " + levelName);
        UMGameAgent.finishLevel(levelName);
    }

    @Override
    public final void trackPayment(double cash, String item, int number, double price)
    {
        Log.w("UMengClient", "pay = " + cash + ", item = " + item + ", number = " + number);
        // The final argument is always 1, whatever the caller passes; cash and the item purchase
        // go out in one call.
        UMGameAgent.pay(cash, item, number, price, 1);
    }

    @Override
    public final void trackBuy(String item, int number, double price)
    {
        Log.w("UMengClient", "buy = " + item + ", number = " + number);
        UMGameAgent.buy(item, number, price);
    }

    @Override
    public final void trackUse(String item, int number, double price)
    {
        Log.w("UMengClient", "use = " + item + ", number = " + number);
        UMGameAgent.use(item, number, price);
    }

    @Override
    public final void trackBonus(String item, int number, double price, int trigger)
    {
        Log.w("UMengClient", "bonus = " + item + ", number = " + number + ", trigger = " + trigger);
        // The trigger is passed through unchanged to the bonus call.
        UMGameAgent.bonus(item, number, price, trigger);
    }
}
