package com.support.google.activity;

/**
 * User-center challenge of a friend with the given data: the tracker's logEvent slot. Does
 * nothing when AndroidSdk.onDestroy has dropped the tracker since the task was posted.
 */
public final class ChallengeTask implements Runnable {
    final ActivityTrackerManager manager;
    final String friendId;
    final String data;

    public ChallengeTask(ActivityTrackerManager manager, String friendId, String data) {
        this.manager = manager;
        this.friendId = friendId;
        this.data = data;
    }

    /**
     * The field is read into a local once, so the null check and the call see the same tracker.
     */
    @Override
    public final void run() {
        ActivityTracker tracker = manager.activityTracker;
        if (tracker != null) {
            tracker.logEvent(friendId, data);
        }
    }
}
