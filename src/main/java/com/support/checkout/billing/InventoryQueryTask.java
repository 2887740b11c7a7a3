package com.support.checkout.billing;

import android.os.Handler;

/**
 * Queries the inventory off the main thread and hands it to the listener on the handler's thread.
 */
public final class InventoryQueryTask implements Runnable {
    final BillingHelper helper;
    final BillingHelper.OnInventoryFinishedListener listener;
    final Handler handler;

    public InventoryQueryTask(BillingHelper helper, BillingHelper.OnInventoryFinishedListener listener, Handler handler) {
        this.helper = helper;
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * Runs on a worker thread. Only the listener call is posted to the handler's thread.
     */
    @Override
    public final void run() {
        BillingResult result = new BillingResult(0, "Inventory refresh successful.");
        Inventory inventory = null;
        // A failed query keeps inventory null and carries the exception's result in its place. The
        // listener then gets a non-success code and a null inventory.
        try {
            inventory = helper.queryInventory();
        } catch (BillingException e) {
            result = e.result;
        }
        final BillingResult r = result;
        final Inventory inv = inventory;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // flagEndAsync runs before the disposed check, so it runs even when the listener
                // is skipped.
                helper.flagEndAsync();
                if (!helper.disposed) {
                    listener.onInventoryFinished(r, inv);
                }
            }
        });
    }
}
