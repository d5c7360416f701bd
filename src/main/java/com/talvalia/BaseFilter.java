package com.talvalia;

/** Base type of filters. */
public interface BaseFilter {
}
