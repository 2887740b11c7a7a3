package com.support.google.platform;

import android.app.Activity;
import android.content.Intent;

import com.support.google.RemoteConfig;

/**
 * <code>AdPlatform</code> is the interface that every payment platform (billing provider) must implement.
 */
public interface AdPlatform {

    /**
     * @return the prices of the bills, as JSON
     */
    String getPrices();

    /**
     * Called before any checkPaid or purchase. The listener hears the outcome of setup.
     */
    void pay(Activity activity, RemoteConfig.PaymentConfig paymentInfo, PaymentListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setActivity(Activity activity);

    void destroy();

    void checkPaid(int bill, PaymentListener listener);

    /**
     * Bills are identified by integer here, unlike the string placements in AdMaster.
     */
    void purchase(int bill, PaymentListener listener);

}
