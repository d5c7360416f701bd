/*
 * Media exception for source failures, built from a message, a cause, or both; the cause may be
 * null.
 */
package com.talvalia;

import androidx.annotation.Nullable;

public class SourceException extends MediaException {
    public SourceException(String message) {
        super(message);
    }

    public SourceException(String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    public SourceException(@Nullable Throwable cause) {
        super(cause);
    }
}
