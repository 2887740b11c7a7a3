/*
 * Extends the basic tracker contract with game analytics: item buys, uses and bonuses, player
 * level, pause and process-kill hooks, events with labels, parameters or values, page timing,
 * level start/fail/finish and payments.
 */
package com.support.google.tracking;

import android.content.Context;

import java.util.Map;

public interface ExtendedTracker extends Tracker
{
    void trackBuy(String item, int number, double price);

    void trackUse(String item, int number, double price);

    void trackBonus(String item, int number, double price, int trigger);

    void setPlayerLevel(int level);

    /**
     * Redeclared from Tracker, so an implementation still supplies a single resume method.
     */
    @Override
    void resume(Context context);

    void pause(Context context);

    void onKillProcess(Context context);

    void trackEvent(String event);

    void trackEventWithLabel(String eventId, String label);

    void trackEventWithParams(String eventId, Map<String, String> params);

    void trackEventWithValue(String eventId, Map<String, String> params, int value);

    void pageStart(String pageName);

    void pageEnd(String pageName);

    void startLevel(String levelName);

    void failLevel(String levelName);

    void finishLevel(String levelName);

    void trackPayment(double cash, String item, int number, double price);
}
