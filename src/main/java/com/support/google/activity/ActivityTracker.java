/*
 * Declares the contract an activity-bound tracker meets: SDK name and version, setup with an
 * activity and callback, lifecycle forwarding, activity results and category/action events.
 */
package com.support.google.activity;

import android.app.Activity;
import android.content.Intent;

public interface ActivityTracker
{
    String getSdkName();

    String getSdkVersion();

    void init(Activity activity, UserCenterCallback listener);

    void attach(Activity activity);

    boolean isEnabled();

    void onCreate();

    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void logEvent(String category, String action);

}
