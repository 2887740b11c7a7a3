package com.support.google.platform;

import android.app.Activity;
import android.content.Intent;

import com.support.google.RemoteConfig;

/**
 * <code>AdPlatform</code> is the interface that all other AD platform (or AD network, provider) must implement.
 */
public interface AdPlatform {

    /**
     * @return the name of AD platform
     */
    String getName();

    /**
     * Called before any loadAd or showAd. The callback reports the outcome of setup.
     */
    void init(Activity activity, RemoteConfig.PaymentConfig paymentInfo, PlatformCallback listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onActivityCreated(Activity activity);

    void onDestroy();

    void loadAd(int placementId, PlatformCallback listener);

    /**
     * Placements are identified by integer here, unlike the string placements in AdMaster.
     */
    void showAd(int placementId, PlatformCallback listener);

}
