/*
 * Immutable result of an application connection request that reports a status, application
 * metadata and a session id through the CastApi.ApplicationConnectionResult getters.
 */
package com.talvalia;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.common.api.Status;

public final class ApplicationResult implements CastApi.ApplicationConnectionResult {
    public final ApplicationMetadata applicationMetadata;
    public final String sessionId;
    public final Status status;
    public ApplicationResult(Status status, ApplicationMetadata applicationMetadata, String applicationStatus, String sessionId, boolean wasLaunched) {
        this.status = status;
        this.applicationMetadata = applicationMetadata;
        this.sessionId = sessionId;
    }
    /**
     * Status-only form: metadata and session id stay null, so callers of those getters must handle
     * null.
     */
    public ApplicationResult(Status status) {
        this.status = status;
        this.applicationMetadata = null;
        this.sessionId = null;
    }

    @Override
    public final ApplicationMetadata getApplicationMetadata() {
        return this.applicationMetadata;
    }

    @Override
    public final String getSessionId() {
        return this.sessionId;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
