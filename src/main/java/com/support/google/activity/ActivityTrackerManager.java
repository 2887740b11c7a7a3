/*
 * Holds one process-wide instance with public activityTracker and listener fields that this class
 * never assigns. attach forwards the activity only once a tracker is set; otherwise it does
 * nothing.
 */
package com.support.google.activity;

import android.app.Activity;

public final class ActivityTrackerManager
{
    private static final ActivityTrackerManager INSTANCE = new ActivityTrackerManager();

    public ActivityTracker activityTracker;
    public UserCenterCallback listener;

    public static ActivityTrackerManager getInstance()
    {
        return INSTANCE;
    }

    public final void attach(Activity activity)
    {
        if (activityTracker != null)
        {
            activityTracker.attach(activity);
        }
    }
}
