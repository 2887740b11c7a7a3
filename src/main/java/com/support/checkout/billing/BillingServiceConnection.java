package com.support.checkout.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * Completes the helper's setup once the billing service is bound.
 */
public final class BillingServiceConnection implements ServiceConnection {
    final BillingHelper helper;
    final BillingHelper.OnSetupFinishedListener listener;

    public BillingServiceConnection(BillingHelper helper, BillingHelper.OnSetupFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    /**
     * Runs on the main thread once binding succeeds. A helper disposed in the meantime gets no
     * service and its listener is never told.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (helper.disposed) {
            return;
        }
        helper.logDebug("Billing service connected.");
        // The service must be set before setupDone, so nothing that sees setup done finds a null
        // service.
        helper.service = IInAppBillingService.Stub.asInterface(binder);
        helper.setupDone = true;
        listener.onSetupFinished(new BillingResult(0, "Setup successful."));
    }

    /**
     * Only the service is cleared here. setupDone keeps its value, and no listener is called.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.logDebug("Billing service disconnected.");
        helper.service = null;
    }
}
