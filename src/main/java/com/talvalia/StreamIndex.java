package com.talvalia;

import androidx.annotation.Nullable;

/**
 * A stream's length in units of its timescale (for example samples at the sample rate), with an
 * optional table of seek points.
 */
public final class StreamIndex {
  public final int timescale;
  public final long chunkCount;
  @Nullable public final IndexTable table;

  public StreamIndex(int timescale, long chunkCount, @Nullable IndexTable table) {
    this.timescale = timescale;
    this.chunkCount = chunkCount;
    this.table = table;
  }

  /** The duration in microseconds, or C.TIME_UNSET when the length is unknown (0). */
  public long getDurationUs() {
    return chunkCount == 0 ? -9223372036854775807L : chunkCount * 1000000L / timescale;
  }

  /** Seek points: times in timescale units and byte offsets, both ascending. */
  public static final class IndexTable {
    public final long[] timesUs;
    public final long[] offsets;

    public IndexTable(long[] timesUs, long[] offsets) {
      this.timesUs = timesUs;
      this.offsets = offsets;
    }
  }
}
