package com.talvalia;

/**
 * One plan row: product id, plan label (time), price text and the cached details, if any.
 */
public final class PremiumBean {
    public final String id;
    public final String time;
    public final String price;
    public final AugmentedSkuDetails details;

    public PremiumBean(String id, String time, String price, AugmentedSkuDetails details) {
        this.id = id;
        this.time = time;
        this.price = price;
        this.details = details;
    }
}
