/*
 * Supplies the request's own permission set as the list to ask for.
 */
package com.talvalia;

import java.util.ArrayList;
import java.util.List;

/**
 * First step: the request's main permissions.
 */
public final class PermissionRequesterImpl extends BasePermissionRequester {
    public PermissionRequesterImpl(PermissionRequest request) {
        super(request);
    }

    @Override
    public List<String> permissions() {
        // Returns a fresh copy in the set's iteration order, so changes to the list leave the
        // request untouched.
        return new ArrayList<>(request.permissions);
    }
}
