package com.talvalia;

/**
 * Stand-in for the Play billing client's result: a response code (0 = OK) and a message.
 */
public final class BillingResult {
    public final int responseCode;
    public final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
