package com.talvalia;

import java.util.List;

/**
 * Stand-in for the Play billing client's details query: product type and ids.
 */
public final class SkuDetailsParams {
    public String skuType;
    public List<String> skusList;
}
