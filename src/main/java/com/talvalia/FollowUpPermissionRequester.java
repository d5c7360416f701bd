package com.talvalia;

import java.util.Collections;
import java.util.List;

/**
 * Second step: background location on its own, when the request was flagged for it.
 */
public final class FollowUpPermissionRequester extends BasePermissionRequester {
    public FollowUpPermissionRequester(PermissionRequest request) {
        super(request);
    }

    @Override
    public List<String> permissions() {
        return request.requireBackgroundLocation
                ? Collections.singletonList("android.permission.ACCESS_BACKGROUND_LOCATION")
                : Collections.emptyList();
    }
}
