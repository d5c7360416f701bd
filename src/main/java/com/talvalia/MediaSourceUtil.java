package com.talvalia;

import androidx.annotation.Nullable;

/** Utility methods for working with {@link MediaSourceHandle}s. */
public final class MediaSourceUtil {
  /** Returns whether the provided source handle is supported; currently always {@code true}. */
  public static boolean isSupported(MediaSourceHandle sourceHandle) {
    return true;
  }

  /** Returns the {@link SourceDescriptor} for the given {@code sourceHandle}; currently always {@code null}. */
  @Nullable
  public static SourceDescriptor getSourceDescriptor(MediaSourceHandle sourceHandle) {
    // Callers must handle null, since no descriptor is produced here.
    return null;
  }
}
