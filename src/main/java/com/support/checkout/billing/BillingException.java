/*
 * A checked exception that wraps a BillingResult; its message is always the result's message.
 */
package com.support.checkout.billing;

public final class BillingException extends Exception {
    /**
     * Package-private, so billing classes can read the code and message that caused the failure.
     */
    BillingResult result;

    private BillingException(BillingResult result) {
        this(result, null);
    }

    public BillingException(int code, String message) {
        this(new BillingResult(code, message));
    }

    private BillingException(BillingResult result, Exception cause) {
        super(result.message, cause);
        this.result = result;
    }

    /**
     * Keeps the underlying exception as the cause while still building a BillingResult from the
     * code and message.
     */
    public BillingException(int code, String message, Exception cause) {
        this(new BillingResult(code, message), cause);
    }
}
