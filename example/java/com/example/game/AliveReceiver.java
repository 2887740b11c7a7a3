package com.example.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The game's keep-alive receiver, woken by the SDK's keep-alive alarm.
 */
public class AliveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only prints, so a run's output shows when the keep-alive alarm fired.
        Printer.print("AliveReceiver.onReceive");
    }
}
