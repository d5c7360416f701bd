package com.talvalia;

import com.google.android.exoplayer2.C;

/**
 * Index of the samples contained within a {@link TrackInfo}.
 */
public final class TrackSampleIndex {

  /**
   * The {@link TrackInfo} whose samples are indexed.
   */
  public final TrackInfo track;

  /**
   * The number of samples in the index.
   */
  public final int sampleCount;

  /**
   * Sample offsets.
   */
  public final long[] offsets;

  /**
   * Sample sizes.
   */
  public final int[] sizes;

  /**
   * The maximum sample size.
   */
  public final int maximumSize;

  /**
   * Sample timestamps.
   */
  public final long[] timesUs;

  /**
   * Sample flags.
   */
  public final int[] flags;

  /**
   * The duration of the track.
   */
  public final long durationUs;

  public TrackSampleIndex(TrackInfo track, long[] offsets, int[] sizes, int maximumSize, long[] timesUs,
                          int[] flags, long durationUs) {
    // All four arrays must have the same length; sampleCount is taken from offsets.
    Assertions.checkArgument(sizes.length == timesUs.length);
    Assertions.checkArgument(offsets.length == timesUs.length);
    Assertions.checkArgument(flags.length == timesUs.length);
    this.track = track;
    this.offsets = offsets;
    this.sizes = sizes;
    this.maximumSize = maximumSize;
    this.timesUs = timesUs;
    this.flags = flags;
    this.durationUs = durationUs;
    this.sampleCount = offsets.length;
    if (flags.length > 0) {
      // Flag the last sample
      flags[flags.length - 1] |= C.BUFFER_FLAG_LAST_SAMPLE;
    }
  }

  /**
   * Returns the index of the nearest sample at or before {@code timeUs} whose sync flag is set,
   * or -1 if there is none.
   */
  public int findEarlierSyncSample(long timeUs) {
    // A negative start index skips the loop, giving -1.
    int currentIndex = MathUtils.binarySearchFloor(timesUs, timeUs, true, false);
    for (int i = currentIndex; i >= 0; i--) {
      // The key frame flag marks a sync sample in both searches.
      if ((flags[i] & C.BUFFER_FLAG_KEY_FRAME) != 0) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns the index of the nearest sample at or after {@code timeUs} whose sync flag is set,
   * or -1 if there is none.
   */
  public int findLaterSyncSample(long timeUs) {
    int currentIndex = MathUtils.binarySearchCeil(timesUs, timeUs, true, false);
    // A start index at or past the end skips the loop, giving -1.
    for (int i = currentIndex; i < timesUs.length; i++) {
      if ((flags[i] & C.BUFFER_FLAG_KEY_FRAME) != 0) {
        return i;
      }
    }
    return -1;
  }

}
