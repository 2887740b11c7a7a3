package com.support.google.platform;

/**
 * Hears a payment platform's setup, the bill prices and the outcome of each bill.
 */
public interface PaymentListener {

    void onPaymentSystemValid();

    void onPaymentSystemError(int responseCode, String msg);

    void onReceiveBillPrices(String prices);

    /**
     * The three outcome calls each name the bill they concern by the same int.
     */
    void onPaymentSuccess(int bill);

    void onPaymentFail(int bill);

    void onPaymentCanceled(int bill);
}
