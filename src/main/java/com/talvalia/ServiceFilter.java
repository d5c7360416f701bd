package com.talvalia;

import java.util.Map;

/** Key/value conditions a service must meet to pass. */
public class ServiceFilter {
    public final Map<String, String> filter;

    public ServiceFilter(Map<String, String> filter) {
        this.filter = filter;
    }
}
