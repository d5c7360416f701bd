package com.talvalia;

/**
 * Declares no members of its own beyond BaseFilter.
 */
public interface DataSink extends BaseFilter {
}
