/*
 * Receives whether a SKU details query succeeded, along with the details.
 */
package com.talvalia;

import java.util.List;

public interface SkuDetailsListener {
    void onSkuDetails(boolean success, List<AugmentedSkuDetails> details);
}
