/*
 * Builds one analytics backend per entry in the remote config's analyses list by loading a class
 * by name, then keeps references for routing. Until initTrackers runs, every tracker field is null
 * and logEvent and resume do nothing. Only the last unrecognised backend survives in otherTracker.
 */
package com.support.google.tracking;

import android.content.Context;

import com.support.google.RemoteConfig;

public final class TrackerManager
{
    private static final TrackerManager INSTANCE = new TrackerManager();

    public Tracker gaTracker;
    public ExtendedTracker umengTracker;
    public boolean gaDebugEnabled;
    private Tracker otherTracker;
    /**
     * Set after the loop even if every backend failed, so a second initTrackers call never retries
     * loading.
     */
    private boolean initialized;

    public static TrackerManager getInstance()
    {
        return INSTANCE;
    }

    public final void initTrackers(Context context)
    {
        if (!initialized)
        {
            for (RemoteConfig.AnalyseConfig config : RemoteConfig.getInstance().analyses)
            {
                try
                {
                    // Each analytics backend provides its own com.support.<api>.Tracker class
                    Tracker tracker = Class.forName(String.format("com.support.%s.Tracker", config.api)).asSubclass(Tracker.class).newInstance();
                    // Runs before the switch, so a backend whose init throws is never stored.
                    tracker.init(context, config);

                    switch (config.api)
                    {
                        case "ga":
                            gaTracker = tracker;
                            gaDebugEnabled = config.trackAd;
                            break;
                        case "umeng":
                            // If the loaded class is not an ExtendedTracker, the cast throws and
                            // the catch below leaves umengTracker unset.
                            umengTracker = (ExtendedTracker) tracker;
                            break;
                        default:
                            otherTracker = tracker;
                            break;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            initialized = true;
        }
    }

    public final void logEvent(String category, String action, String label, int value)
    {
        if (gaTracker != null)
        {
            // Only the GA backend gets categorized events; the int value widens to long.
            gaTracker.logEvent(category, action, label, value);
        }
    }

    /**
     * gaTracker is not resumed here; only the Umeng backend and the other backend are.
     */
    public final void resume(Context context)
    {
        if (umengTracker != null)
        {
            umengTracker.resume(context);
        }

        if (otherTracker != null)
        {
            otherTracker.resume(context);
        }
    }
}
