package com.talvalia;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;

/**
 * A stream's length in units of its timescale (for example samples at the sample rate), with an
 * optional table of seek points.
 */
public final class StreamIndex {
  public final int timescale;
  public final long duration;
  @Nullable public final IndexTable table;

  public StreamIndex(int timescale, long duration, @Nullable IndexTable table) {
    this.timescale = timescale;
    this.duration = duration;
    this.table = table;
  }

  /** The duration in microseconds, or C.TIME_UNSET when the length is unknown (0). */
  public long getDurationUs() {
    return duration == 0 ? C.TIME_UNSET : duration * C.MICROS_PER_SECOND / timescale;
  }

  /** Seek points: times in timescale units and byte offsets, both ascending. */
  public static final class IndexTable {
    public final long[] times;
    public final long[] offsets;

    public IndexTable(long[] times, long[] offsets) {
      this.times = times;
      this.offsets = offsets;
    }
  }
}
