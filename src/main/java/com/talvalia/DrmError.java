package com.talvalia;

/** DRM is not available for the content; {@code reason} 1 means the scheme is unsupported. */
public final class DrmError extends Exception {
  public final int reason;

  public DrmError(int reason) {
    this.reason = reason;
  }
}
