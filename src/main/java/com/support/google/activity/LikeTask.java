package com.support.google.activity;

/**
 * User-center like: the tracker's onDestroy slot. Does nothing when
 * AndroidSdk.onDestroy has dropped the tracker since the task was posted.
 */
public final class LikeTask implements Runnable {
    final ActivityTrackerManager manager;

    public LikeTask(ActivityTrackerManager manager) {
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
            tracker.onDestroy();
        }
    }
}
