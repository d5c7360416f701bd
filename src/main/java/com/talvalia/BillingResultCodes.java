package com.talvalia;

/** Response codes of the billing service. */
public final class BillingResultCodes {
    public static final int SERVICE_DISCONNECTED = -1;

    private BillingResultCodes() {
    }
}
