package com.talvalia;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.common.api.Status;

/** Results of the cast calls. */
public interface CastApi {
    /** The result of launching or joining a receiver application. */
    interface ApplicationConnectionResult {
        ApplicationMetadata getApplicationMetadata();

        String getSessionId();

        Status getStatus();
    }
}
