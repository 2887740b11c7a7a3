package com.android.client;

import android.app.Activity;
import android.content.Intent;

import com.android.common.SdkLog;
import com.support.google.RemoteConfig;
import com.support.google.platform.AdPlatform;

/**
 * The payment module: the platform named by the payment config's type (com.support.&lt;type&gt;.Payment).
 * Without a payment config, or when that class is missing, there is no platform and every bill fails.
 */
public final class ModulePay {
    /**
     * Set only once the platform's pay call returns without throwing; while null every bill fails
     * and prices read "{}".
     */
    private static AdPlatform platform;

    public static void onCreate(Activity activity, PaymentSystemListener listener) {
        RemoteConfig.PaymentConfig config = RemoteConfig.getInstance().payment;
        if (config == null || config.type == null) {
            return;
        }
        try {
            // The config type names a package: a type of "checkout" loads
            // com.support.checkout.Payment, which must extend AdPlatform and have a public
            // no-argument constructor.
            AdPlatform p = Class.forName(String.format("com.support.%s.Payment", config.type)).asSubclass(AdPlatform.class).newInstance();
            p.pay(activity, config, listener);
            // Assigned last, so a platform whose setup throws is never kept.
            platform = p;
        } catch (Exception e) {
            // Any failure leaves platform as it was.
            SdkLog.log("ModulePay#create " + config.type + " failed: " + e);
        }
    }

    public static void pay(int bill, PaymentSystemListener listener) {
        if (platform == null) {
            listener.onPaymentFail(bill);
        } else {
            platform.purchase(bill, listener);
        }
    }

    public static void query(int bill, PaymentSystemListener listener) {
        if (platform == null) {
            listener.onPaymentFail(bill);
        } else {
            platform.checkPaid(bill, listener);
        }
    }

    public static String getPrices() {
        return platform == null ? "{}" : platform.getPrices();
    }

    public static void onResume(Activity activity) {
        if (platform != null) {
            platform.setActivity(activity);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (platform != null) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onDestroy() {
        if (platform != null) {
            platform.destroy();
            // Cleared so later pay and query calls fail instead of reaching a destroyed platform.
            platform = null;
        }
    }

    public static void onStart() {
    }

    public static void onStop() {
    }

    public static void onPause() {
    }
}
