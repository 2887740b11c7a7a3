/*
 * Adapts an in-app billing helper to the AdPlatform payment interface. pay must run first: it
 * stores the activity and config, creates the helper and binds the billing service. Once setup
 * succeeds, it queries the inventory on a new thread, publishes prices as JSON and consumes owned
 * repeatable items. purchase, checkPaid, onActivityResult and destroy all use the helper, config
 * and inventory left by pay; before pay they hit null fields, which each method catches and turns
 * into a failure or a log.
 */
package com.support.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import com.android.common.SdkLog;
import com.support.checkout.billing.BillingException;
import com.support.checkout.billing.BillingHelper;
import com.support.checkout.billing.BillingServiceConnection;
import com.support.checkout.billing.BillingResult;
import com.support.checkout.billing.Inventory;
import com.support.checkout.billing.InventoryQueryTask;
import com.support.checkout.billing.Purchase;
import com.support.checkout.billing.SkuDetails;
import com.support.google.RemoteConfig.PaymentConfig;
import com.support.google.platform.AdPlatform;
import com.support.google.platform.PaymentListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Payment implements AdPlatform {
    /**
     * Set by the inventory callback, and read by checkPaid to decide whether a fee is owned.
     */
    private Inventory inventory;
    /**
     * Weak, so this object does not keep the activity alive; purchase fails if it has been
     * cleared.
     */
    private WeakReference<Activity> activityRef;
    private PaymentConfig request;
    BillingHelper helper;

    @Override
    public void pay(Activity activity, PaymentConfig request, final PaymentListener listener) {
        // Checked up front because every callback below calls listener without a null check.
        if(listener == null){
            throw new RuntimeException("pay listener is empty");
        }
        activityRef = new WeakReference<>(activity);
        this.request = request;

        // A new helper on every call, built from the application context so the binding does not
        // outlive one activity.
        helper = new BillingHelper(activity.getApplicationContext(), request.key);
        boolean debug = SdkLog.debug();
        helper.checkNotDisposed();
        helper.debugLog = debug;
        final BillingHelper.OnSetupFinishedListener onSetupFinishedListener = new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if(result.isSuccess()){
                    try {
                        // Runs after the inventory query and turns the result into prices and
                        // consumptions for each configured fee.
                        BillingHelper.OnInventoryFinishedListener onInventoryFinishedListener = new BillingHelper.OnInventoryFinishedListener() {
                            @Override
                            public void onInventoryFinished(BillingResult result, Inventory inv) {
                                inventory = inv;
                                if(result.isSuccess()){
                                    listener.onPaymentSystemValid();
                                    JSONObject json = new JSONObject();
                                    // Each config entry key becomes a JSON key for its price. For
                                    // example, fees {"1": feeName "coins"} with coins priced
                                    // "$0.99" in USD give {"currency":"USD","1":"$0.99"}. Currency
                                    // is overwritten by each matching detail, so the last one
                                    // found wins.
                                    for (Map.Entry<String, PaymentConfig.PaymentFee> entry : Payment.this.request.fees.entrySet()) {
                                        PaymentConfig.PaymentFee fee = entry.getValue();
                                        try {
                                            SkuDetails detail = inv.skuMap.get(fee.feeName);
                                            // Fees with no SKU detail are left out of the JSON
                                            // rather than failing the whole list.
                                            if(detail != null){
                                                json.put("currency", detail.currency);
                                                json.put(entry.getKey(), detail.price);
                                            }
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        // repeatable items that are still owned get consumed right away
                                        if(fee.repeat && inv.hasPurchase(fee.feeName)){
                                            try {
                                                // A consume failure is only printed, and the loop
                                                // goes on with the next fee.
                                                helper.consume(inv.purchaseMap.get(fee.feeName));
                                            } catch (BillingException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // Cached so getPrices can return it later; until this runs,
                                    // getPrices gives "{}".
                                    prices = json.toString();
                                    listener.onReceiveBillPrices(prices);
                                    return;
                                }
                                listener.onPaymentSystemError(result.code, result.message);
                            }
                        };
                        // A no-argument Handler binds to the current thread's Looper, so this must
                        // run on a thread that has one.
                        Handler handler = new Handler();
                        helper.checkNotDisposed();
                        // The setup and async checks run before the thread starts. A
                        // BillingException from them reaches the catch below, which reports
                        // e.hashCode() as the error code rather than a billing code.
                        helper.checkSetupDone("queryInventory");
                        helper.flagStartAsync("refresh inventory");
                        // The query runs off the calling thread; the task gets the helper, the
                        // listener and the handler.
                        new Thread(new InventoryQueryTask(helper, onInventoryFinishedListener, handler)).start();
                    } catch (BillingException e) {
                        e.printStackTrace();
                        listener.onPaymentSystemError(e.hashCode(), e.getMessage());
                    }
                    return;
                }
                listener.onPaymentSystemError(result.code, result.message);
            }
        };
        helper.checkNotDisposed();
        // Guard against setting up the same helper twice.
        if (helper.setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        helper.logDebug("Starting in-app billing setup.");
        // The connection carries the setup listener, so binding drives the rest of pay through
        // onSetupFinished.
        helper.serviceConnection = new BillingServiceConnection(helper, onSetupFinishedListener);
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // Binding happens only when some service answers the intent. Otherwise the setup listener
        // receives a result saying billing is unavailable, directly on the caller's thread.
        List<ResolveInfo> services = helper.context.getPackageManager().queryIntentServices(intent, 0);
        if (services != null && !services.isEmpty()) {
            helper.context.bindService(intent, helper.serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            onSetupFinishedListener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
        }

    }

    @Override
    public void onActivityResult(int code, int resultCode, Intent data) {
        try {
            // Lets the helper match the returned result to a purchase flow; errors, including a
            // null helper before pay, are only printed.
            helper.handleActivityResult(code, resultCode, data);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        try {
            // Any failure here, such as a helper never created, is swallowed.
            helper.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void purchase(final int bill, final PaymentListener listener) {
        try {
            // Config keys are the bill number as a string, so bill 2 looks up "2". A missing fee
            // leaves fee null, and the NPE at the repeat check lands in the catch below as
            // onPaymentFail.
            final PaymentConfig.PaymentFee fee = request.fees.get(String.valueOf(bill));
            final Activity activity = activityRef.get();
            if(activity == null){
                throw new RuntimeException("activity is null");
            }
            SdkLog.log("Payment#checkout launch... " + bill);
            BillingHelper.OnPurchaseFinishedListener onIabPurchaseFinishedListener =
                    new BillingHelper.OnPurchaseFinishedListener() {
                        @Override
                        public void onPurchaseFinished(BillingResult result, Purchase info) {
                            if (result.isSuccess()) {
                                // Repeatable items are consumed after a successful purchase so
                                // they can be bought again; success is reported even if consuming
                                // fails.
                                if (fee.repeat) {
                                    try {
                                        helper.consume(info);
                                    } catch (BillingException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                listener.onPaymentSuccess(bill);
                            } else if (result.code == -1005) {
                                // purchase canceled by the user
                                listener.onPaymentCanceled(bill);
                            } else {
                                // For non-repeatable fees, code 7 (marked as already owned) counts
                                // as success.
                                if (!fee.repeat) {
                                    // 已经拥有商品
                                    if (result.code == 7) {
                                        listener.onPaymentSuccess(bill);
                                    } else {
                                        listener.onPaymentFail(bill);
                                    }
                                } else {
                                    // 已经拥有商品
                                    if (result.code == 7) {
                                        try {
                                            // For repeatable fees, code 7 triggers a consume so a
                                            // later purchase can go through, but this attempt is
                                            // still reported as a failure.
                                            helper.consume(info);
                                        } catch (BillingException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    listener.onPaymentFail(bill);
                                }
                            }
                        }
                    };
            // Repeatable fees are bought as "inapp" items; all others use the "subs" type.
            if (fee.repeat) {
                helper.launchPurchaseFlow(activity, fee.feeName, "inapp", onIabPurchaseFinishedListener, "");
            } else {
                helper.launchPurchaseFlow(activity, fee.feeName, "subs", onIabPurchaseFinishedListener, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.log("Payment#checkout error: " + e.getMessage() + " \nbill: " + bill);
            // Guarded here although the purchase callback above uses listener without a check.
            if(listener != null){
                listener.onPaymentFail(bill);
            }
        }

    }

    @Override
    public void checkPaid(int bill, PaymentListener listener) {
        try {
            PaymentConfig.PaymentFee fee = request.fees.get(String.valueOf(bill));
            // Relies on the inventory cached by pay. A null inventory or fee throws, which the
            // catch maps to onPaymentFail.
            if (inventory.hasPurchase(fee.feeName)) {
                listener.onPaymentSuccess(bill);
            } else {
                listener.onPaymentFail(bill);
            }
        } catch (Exception e) {
            listener.onPaymentFail(bill);
        }
    }

    @Override
    public void setActivity(Activity activity) {
        // Swapping the activity affects only later purchase calls; the helper keeps the context it
        // was built with.
        activityRef = new WeakReference<>(activity);
    }

    private String prices = "{}";
    @Override
    public String getPrices() {
        return prices;
    }
}
