package com.android.client;

import com.support.google.activity.UserCenterCallback;

/**
 * The game's listener for user-center results.
 */
public interface UserCenterListener extends UserCenterCallback {
}
