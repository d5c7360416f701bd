/*
 * Declares the service-filter calls: add a filter given as a string map, remove a ServiceFilter,
 * or refresh a filter and get a boolean back, each given a CallbackDescription.
 */
package com.talvalia;

import java.util.HashMap;

/** Calls of the service-filter service. */
public interface ServiceFilterHandler {
    void addServiceFilter(HashMap<String, String> filter, CallbackDescription callback);

    void removeServiceFilter(ServiceFilter filter, CallbackDescription callback);

    boolean refresh(HashMap<String, String> filter, CallbackDescription callback);
}
