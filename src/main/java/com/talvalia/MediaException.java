/*
 * A load failure carries a message, a cause or both, and as an IOException it goes through the
 * same error paths as other I/O failures.
 */
package com.talvalia;

import androidx.annotation.Nullable;

import java.io.IOException;

/** An I/O failure while loading media. */
public class MediaException extends IOException {
  public MediaException(String message) {
    super(message);
  }

  public MediaException(String message, @Nullable Throwable cause) {
    super(message, cause);
  }

  public MediaException(@Nullable Throwable cause) {
    super(cause);
  }
}
