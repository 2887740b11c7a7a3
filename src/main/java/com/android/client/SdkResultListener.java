package com.android.client;

/**
 * Results for the game; the data arguments arrive as strings.
 */
public interface SdkResultListener {
    void onInitialized();
    void onReceiveServerExtra(String data);
    void onReceiveNotificationData(String data);
}
