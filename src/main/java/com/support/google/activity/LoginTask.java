package com.support.google.activity;

/**
 * User-center login: the tracker's onStop slot. Does nothing when
 * AndroidSdk.onDestroy has dropped the tracker since the task was posted.
 */
public final class LoginTask implements Runnable {
    final ActivityTrackerManager manager;

    public LoginTask(ActivityTrackerManager manager) {
        this.manager = manager;
    }

    /**
     * The field is read once into a local, so a tracker cleared between check and call is never
     * used.
     */
    @Override
    public final void run() {
        ActivityTracker tracker = manager.activityTracker;
        if (tracker != null) {
            tracker.onStop();
        }
    }
}
