package com.android.client;

import com.support.google.platform.PaymentListener;

/**
 * A PaymentListener that ignores every callback; override the ones of interest.
 */
public abstract class PaymentSystemListener implements PaymentListener {

    @Override
    public void onPaymentSystemValid() {
    }

    @Override
    public void onPaymentSystemError(int responseCode, String msg) {
    }

    @Override
    public void onReceiveBillPrices(String prices) {
    }

    @Override
    public void onPaymentSuccess(int bill) {
    }

    /**
     * ModulePay calls this directly when no payment platform exists.
     */
    @Override
    public void onPaymentFail(int bill) {
    }

    @Override
    public void onPaymentCanceled(int bill) {
    }
}
