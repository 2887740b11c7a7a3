package com.support.checkout.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;

import com.android.common.SdkLog;
import com.android.vending.billing.IInAppBillingService;
import com.support.google.RemoteConfig;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * In-app billing (version 3) through the Play billing service. Setup binds the service (see Payment.pay);
 * the inventory holds the owned purchases and the details of the payment config's products.
 * A purchase counts only when its signature verifies against the app's public key.
 */
public final class BillingHelper {
    static final int API_VERSION = 3;
    /**
     * The buy flow's request code; handleActivityResult ignores every other code.
     */
    static final int REQUEST_CODE = 10001;

    public Context context;
    public boolean setupDone;
    public boolean debugLog;
    public ServiceConnection serviceConnection;
    IInAppBillingService service;
    /**
     * Once set it stays set; every call that checks it throws IllegalStateException.
     */
    boolean disposed;
    private final String key;
    /**
     * The running async operation, null when none; only one flow may run at a time.
     */
    private String asyncOperation;
    /**
     * Set only while a launched purchase flow awaits its result.
     */
    private OnPurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnInventoryFinishedListener {
        void onInventoryFinished(BillingResult result, Inventory inv);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase info);
    }

    public void logDebug(String msg) {
        if (debugLog) {
            SdkLog.log("Billing#" + msg);
        }
    }

    public void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("BillingHelper was disposed of, so it cannot be used.");
        }
    }

    public void checkSetupDone(String operation) throws BillingException {
        if (!setupDone) {
            // -1008 marks a call made in the wrong state: before setup or while another flow runs.
            throw new BillingException(-1008, "Billing helper is not set up, can't perform: " + operation);
        }
    }

    /**
     * Pairs with flagEndAsync; a flow that never ends blocks every later start.
     */
    public void flagStartAsync(String operation) throws BillingException {
        if (asyncOperation != null) {
            throw new BillingException(-1008, "Can't start " + operation + ", " + asyncOperation + " is in progress.");
        }
        asyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    public void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = null;
    }

    /**
     * Owned purchases and the details of the payment config's products, both inapp and subs.
     */
    Inventory queryInventory() throws BillingException {
        Inventory inv = new Inventory();
        ArrayList<String> skus = new ArrayList<>();
        RemoteConfig.PaymentConfig config = RemoteConfig.getInstance().payment;
        if (config != null) {
            for (RemoteConfig.PaymentConfig.PaymentFee fee : config.fees.values()) {
                // Each fee's feeName is a product id sent in the details query.
                skus.add(fee.feeName);
            }
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        try {
            // Both types fill one inventory; a product present in both keeps the subs entry.
            for (String type : new String[]{"inapp", "subs"}) {
                Bundle owned = checkResponse(service.getPurchases(API_VERSION, context.getPackageName(), type, null), "getPurchases");
                ArrayList<String> items = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                // The two lists run in parallel: entry i of the data list belongs to item i.
                for (int i = 0; i < items.size(); i++) {
                    inv.purchaseMap.put(items.get(i), new Purchase(data.get(i)));
                }
                Bundle details = checkResponse(service.getSkuDetails(API_VERSION, context.getPackageName(), type, query), "getSkuDetails");
                for (String json : details.getStringArrayList("DETAILS_LIST")) {
                    SkuDetails d = new SkuDetails(json);
                    inv.skuMap.put(d.sku, d);
                }
            }
        } catch (RemoteException e) {
            throw new BillingException(-1001, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new BillingException(-1002, "Error parsing JSON while refreshing inventory.", e);
        }
        return inv;
    }

    private static Bundle checkResponse(Bundle response, String operation) throws BillingException {
        // A missing code reads as 0, which counts as success.
        int code = response.getInt("RESPONSE_CODE");
        if (code != 0) {
            throw new BillingException(code, operation + " failed with response " + code);
        }
        return response;
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, OnPurchaseFinishedListener listener, String extraData) throws BillingException {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        BillingResult result;
        try {
            Bundle buy = checkResponse(service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, extraData), "getBuyIntent");
            PendingIntent intent = buy.getParcelable("BUY_INTENT");
            purchaseListener = listener;
            act.startIntentSenderForResult(intent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
            // On success the async flag stays set until handleActivityResult clears it.
            return;
        } catch (BillingException e) {
            result = e.result;
        } catch (RemoteException | IntentSender.SendIntentException e) {
            // -1004 marks a failure to launch the flow.
            result = new BillingResult(-1004, "Failed to launch the purchase flow: " + e);
        }
        // Every launch failure clears the flag and reports once, with no purchase.
        purchaseListener = null;
        flagEndAsync();
        listener.onPurchaseFinished(result, null);
    }

    /**
     * Ends the purchase flow: the listener hears -1005 when the user cancelled, and a purchase only when the
     * service reports one whose signature verifies against the key.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        checkNotDisposed();
        // Cleared before the listener check, so a result with no waiting listener still frees the
        // flag.
        flagEndAsync();
        OnPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        if (listener == null) {
            return;
        }
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        // A missing RESPONSE_CODE reads as 0.
        int code = data == null ? 0 : data.getIntExtra("RESPONSE_CODE", 0);
        BillingResult result;
        Purchase purchase = null;
        // Checked in order: cancel wins over any code, then a failed result, then the signature,
        // then parsing.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new BillingResult(-1005, "User cancelled.");
        } else if (resultCode != Activity.RESULT_OK || code != 0 || purchaseData == null) {
            // E.g. RESULT_OK with code 7 reports 7; RESULT_OK with no purchase data reports -1006.
            result = new BillingResult(code != 0 ? code : -1006, "Purchase failed.");
        } else if (!verify(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
            result = new BillingResult(-1003, "Purchase signature verification failed.");
        } else {
            try {
                purchase = new Purchase(purchaseData);
                result = new BillingResult(0, "Success.");
            } catch (JSONException e) {
                result = new BillingResult(-1002, "Error parsing the purchase data.");
            }
        }
        logDebug("Purchase finished: " + result.code + " " + result.message);
        listener.onPurchaseFinished(result, purchase);
    }

    /**
     * SHA1withRSA over the purchase data, with the key as a base64 X.509 RSA public key.
     * An empty or invalid key, or a missing or bad signature, does not verify.
     */
    private boolean verify(String purchaseData, String signature) {
        try {
            // The key is decoded on every call, so a bad key fails each verification.
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            sig.update(purchaseData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            logDebug("Signature not verified: " + e);
            return false;
        }
    }

    public void consume(Purchase purchase) throws BillingException {
        checkNotDisposed();
        checkSetupDone("consume");
        int code;
        try {
            // A nonzero service code is thrown with that code; success only logs.
            code = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.token);
        } catch (RemoteException e) {
            throw new BillingException(-1001, "Remote exception while consuming.", e);
        }
        if (code != 0) {
            throw new BillingException(code, "Error consuming " + purchase.token + ": " + code);
        }
        logDebug("Consumed " + purchase.token);
    }

    public void dispose() {
        // After this every checked call throws IllegalStateException; the helper cannot be reused.
        logDebug("Disposing.");
        setupDone = false;
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
        disposed = true;
        service = null;
    }
}
