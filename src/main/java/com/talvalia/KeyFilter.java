package com.talvalia;

/**
 * Decides for each string key whether it passes the filter.
 */
public interface KeyFilter extends BaseFilter {
    boolean isAllowed(String key);
}
