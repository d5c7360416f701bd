/*
 * Only the SKU details can be set; oldSku and its purchase token stay null.
 */
package com.talvalia;

/**
 * Stand-in for the Play billing client's purchase flow parameters.
 */
public final class BillingFlowParams {
    public final SkuInfo skuDetails;
    public final String oldSku;
    public final String oldSkuPurchaseToken;

    public BillingFlowParams(Builder builder) {
        this.skuDetails = builder.skuDetails;
        this.oldSku = builder.oldSku;
        this.oldSkuPurchaseToken = builder.oldSkuPurchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public SkuInfo skuDetails;
        public String oldSku;
        public String oldSkuPurchaseToken;

        public Builder setSkuDetails(SkuInfo skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }
}
