package com.android.client;

import com.android.common.SdkEnv;
import com.support.google.CrossAdListener;

/**
 * Hands SDK results to the result listener of the current Builder.
 */
final class BuilderListener implements CrossAdListener {
    private AndroidSdk.Builder builder;

    void setBuilder(AndroidSdk.Builder builder) {
        // Each new Builder replaces the last one; results that arrive before any is set are
        // dropped.
        this.builder = builder;
    }

    void onInitialized() {
        // With no Builder or no result listener, the result is dropped.
        if (builder != null && builder.resultListener != null) {
            builder.resultListener.onInitialized();
        }
    }

    @Override
    public void onCrossAdClicked(String referTarget) {
        // Opens the target in the browser whatever the Builder holds.
        SdkEnv.openBrowser(referTarget);
    }

    @Override
    public void onReceiveServerExtra(String data) {
        if (builder != null && builder.resultListener != null) {
            builder.resultListener.onReceiveServerExtra(data);
        }
    }
}
