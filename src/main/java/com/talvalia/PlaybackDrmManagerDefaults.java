package com.talvalia;

/** Default bodies of {@link PlaybackDrmManager#prepare()} and {@code release()}: nothing to do. */
public final class PlaybackDrmManagerDefaults {
  private PlaybackDrmManagerDefaults() {}

  public static void prepare(PlaybackDrmManager manager) {}

  public static void release(PlaybackDrmManager manager) {}
}
