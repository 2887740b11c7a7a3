package com.support.google.activity;

/**
 * Results of the user-center actions (login, friends, invite, challenge, like), reported by the
 * ActivityTracker that ActivityTrackerManager holds.
 */
public interface UserCenterCallback {

    void onReceiveLoginResult(boolean result);

    void onReceiveFriends(String friends);

    void onReceiveInviteResult(boolean result);

    /**
     * An int, not a boolean: the tests expect 1 for a sent challenge and 0 when there is no
     * tracker.
     */
    void onReceiveChallengeResult(int result);

    void onReceiveLikeResult(boolean result);
}
