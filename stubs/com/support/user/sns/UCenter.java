// Stand-in for the sns sign-in service (api "sns", loaded by AndroidSdk as
// com.support.user.sns.UCenter).
package com.support.user.sns;

import android.app.Activity;
import android.content.Intent;

import com.android.common.SdkLog;
import com.support.google.activity.ActivityTracker;
import com.support.google.activity.UserCenterCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Nothing remote: login makes a local user with a generated id and name, and its friends are a
 * small list made from that id. AndroidSdk maps the user center onto
 * ActivityTracker's names: getSdkName = me, getSdkVersion = friends, isEnabled = isLogin,
 * onCreate = pause, onStart = destroy, onStop = login, onPause = logout, onResume = invite,
 * onDestroy = like, logEvent = challenge.
 */
public final class UCenter implements ActivityTracker {
    static final int FRIEND_COUNT = 3;

    UserCenterCallback callback;
    JSONObject user;
    JSONArray friends;

    @Override
    public String getSdkName() {
        return user == null ? "{}" : user.toString();
    }

    @Override
    public String getSdkVersion() {
        return friends == null ? "[]" : friends.toString();
    }

    @Override
    public void init(Activity activity, UserCenterCallback listener) {
        callback = listener;
    }

    /**
     * No sign-in screen is shown, so no activity is needed.
     */
    @Override
    public void attach(Activity activity) {
    }

    @Override
    public boolean isEnabled() {
        return user != null;
    }

    /**
     * Pause: nothing runs in the background.
     */
    @Override
    public void onCreate() {
    }

    /**
     * Destroy: nothing is held beyond this object.
     */
    @Override
    public void onStart() {
    }

    /**
     * Login: signs in a local user (kept when already signed in), then reports the result and the
     * friends.
     */
    @Override
    public void onStop() {
        if (user == null) {
            String id = UUID.randomUUID().toString();
            user = person(id, "Player " + id.substring(0, 6));
            friends = new JSONArray();
            for (int i = 1; i <= FRIEND_COUNT; i++) {
                friends.put(person(id + "-" + i, "Friend " + i));
            }
        }
        SdkLog.log("UCenter#login " + getSdkName());
        callback.onReceiveLoginResult(true);
        callback.onReceiveFriends(getSdkVersion());
    }

    /**
     * Logout: forgets the user and its friends.
     */
    @Override
    public void onPause() {
        user = null;
        friends = null;
    }

    /**
     * Invite: succeeds when signed in.
     */
    @Override
    public void onResume() {
        callback.onReceiveInviteResult(user != null);
    }

    /**
     * Like: succeeds when signed in.
     */
    @Override
    public void onDestroy() {
        callback.onReceiveLikeResult(user != null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Challenge of friendId with data: 1 when signed in and a friend is named, else 0.
     */
    @Override
    public void logEvent(String friendId, String data) {
        SdkLog.log("UCenter#challenge " + friendId + " " + data);
        callback.onReceiveChallengeResult(user != null && friendId != null && !friendId.isEmpty() ? 1 : 0);
    }

    static JSONObject person(String id, String name) {
        try {
            return new JSONObject().put("id", id).put("name", name);
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number.
            throw new IllegalStateException(e);
        }
    }
}
