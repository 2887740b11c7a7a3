/*
 * Contract for an ad adapter. The adapter is set up with a context and a source config and is
 * given a consent. It loads with a listener that hears success or failure, and reports whether an
 * ad is ready. Show, click, close and reward events go to the listener set by setAdListener().
 */
package com.support.google.ads;

import android.content.Context;

import com.support.google.AdPlayable;
import com.support.google.RemoteConfig;

@SuppressWarnings({"unused", "WeakerAccess"})
public interface Ad extends AdPlayable {
    void setConsent(Consent consent);

    boolean isLoaded();

    interface AdEventListener {
        void onAdShow();
        void onAdShowFails();
        void onAdClicked();
        void onAdClosed();
        void onAdReward();
    }

    void setAdListener(AdEventListener listener);

    interface AdLoadListener {
        void onAdLoadSuccess(Ad ad);
        void onAdLoadFails(Ad ad);
    }

    void load(AdLoadListener listener, boolean waiting);

    void init(Context context, RemoteConfig.AdPlacement.AdSource config);
}
