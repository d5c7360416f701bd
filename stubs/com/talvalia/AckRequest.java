package com.talvalia;

/**
 * Stand-in for the Play billing client's acknowledge parameters: the purchase token.
 */
public final class AckRequest {
    public String purchaseToken;

    public AckRequest(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
