package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.android.client.AndroidSdk;
import com.android.client.PaymentSystemListener;
import com.android.client.SdkResultListener;
import com.android.client.UrlListener;
import com.android.client.UserCenterListener;

/**
 * The game's part: builds the SDK's Builder with listeners that print every callback, starts
 * the SDK and forwards the activity lifecycle to it.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this comes before
        // AndroidSdk.onCreate, which may put views on the activity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fresh Builder on every create. Script lines get their own Builder through the
        // "builder" token.
        AndroidSdk.onCreate(this, newBuilder());
    }

    /**
     * Every callback only prints, so a run's output shows what the SDK reported and in what order.
     */
    static AndroidSdk.Builder newBuilder() {
        return new AndroidSdk.Builder()
                .setSdkResultListener(new SdkResultListener() {
                    @Override
                    public void onInitialized() {
                        Printer.print("SdkResultListener.onInitialized");
                    }

                    @Override
                    public void onReceiveServerExtra(String data) {
                        Printer.print("SdkResultListener.onReceiveServerExtra " + data);
                    }

                    @Override
                    public void onReceiveNotificationData(String data) {
                        Printer.print("SdkResultListener.onReceiveNotificationData " + data);
                    }
                })
                .setPaymentListener(paymentListener())
                .setUserCenterListener(new UserCenterListener() {
                    @Override
                    public void onReceiveLoginResult(boolean result) {
                        Printer.print("UserCenterListener.onReceiveLoginResult " + result);
                    }

                    @Override
                    public void onReceiveFriends(String friends) {
                        Printer.print("UserCenterListener.onReceiveFriends " + friends);
                    }

                    @Override
                    public void onReceiveInviteResult(boolean result) {
                        Printer.print("UserCenterListener.onReceiveInviteResult " + result);
                    }

                    @Override
                    public void onReceiveChallengeResult(int result) {
                        Printer.print("UserCenterListener.onReceiveChallengeResult " + result);
                    }

                    @Override
                    public void onReceiveLikeResult(boolean result) {
                        Printer.print("UserCenterListener.onReceiveLikeResult " + result);
                    }
                })
                .setUrlListener(new UrlListener() {
                    @Override
                    public void onSuccess(int id, String data) {
                        Printer.print("UrlListener.onSuccess " + id + " " + data);
                    }

                    @Override
                    public void onFailure(int id) {
                        Printer.print("UrlListener.onFailure " + id);
                    }
                });
    }

    /**
     * Shared with ExampleHost, so a "listener" token for this type prints the same way.
     */
    static PaymentSystemListener paymentListener() {
        return new PaymentSystemListener() {
            @Override
            public void onPaymentSystemValid() {
                Printer.print("PaymentSystemListener.onPaymentSystemValid");
            }

            @Override
            public void onPaymentSystemError(int code, String message) {
                Printer.print("PaymentSystemListener.onPaymentSystemError " + code + " " + message);
            }

            @Override
            public void onReceiveBillPrices(String prices) {
                Printer.print("PaymentSystemListener.onReceiveBillPrices " + prices);
            }

            @Override
            public void onPaymentSuccess(int bill) {
                Printer.print("PaymentSystemListener.onPaymentSuccess " + bill);
            }

            @Override
            public void onPaymentFail(int bill) {
                Printer.print("PaymentSystemListener.onPaymentFail " + bill);
            }

            @Override
            public void onPaymentCanceled(int bill) {
                Printer.print("PaymentSystemListener.onPaymentCanceled " + bill);
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle step reaches the SDK after the platform's own. A start that follows a
        // stop may show the back-home ad.
        AndroidSdk.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidSdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndroidSdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AndroidSdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AndroidSdk.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so SDK flows that started an activity for a result receive it.
        AndroidSdk.onActivityResult(requestCode, resultCode, data);
    }
}
