package com.talvalia;

import java.util.List;

/**
 * What BillingPayManager sells: the public key that signs purchases, and the product ids by kind.
 */
public interface BillingConfig {
    String getPublicKey();

    List<String> getSubscriptions();

    List<String> getConsumables();

    List<String> getInAppNonConsumables();
}
