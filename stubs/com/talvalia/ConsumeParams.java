package com.talvalia;

/**
 * Stand-in for the Play billing client's consume parameters: the purchase token.
 */
public final class ConsumeParams {
    public String purchaseToken;

    public ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
