package com.support.checkout.billing;

/**
 * The outcome of a billing operation: 0 is success, positive codes come from the billing service,
 * negative ones from BillingHelper (-1005 user cancelled).
 */
public final class BillingResult {
    public final int code;
    public final String message;

    public BillingResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Only code 0 counts as success; every other code, including the -1005 cancel, is a failure.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}
