package com.talvalia;

import com.google.android.exoplayer2.C;

/** A seek map over the seek table of a {@link StreamIndex}, whose offsets count from dataOffset. */
public final class TableSeekMap implements SeekMap {
  public final StreamIndex streamIndex;
  public final long dataOffset;

  public TableSeekMap(StreamIndex streamIndex, long dataOffset) {
    this.streamIndex = streamIndex;
    this.dataOffset = dataOffset;
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public long getDurationUs() {
    return streamIndex.getDurationUs();
  }

  @Override
  public SeekMap.SeekPoints getSeekPoints(long timeUs) {
    Assertions.checkNotNull(streamIndex.table);

    // Do a binary search to find the pair of points that contain timeUs.
    StreamIndex.IndexTable table = streamIndex.table;
    long[] times = table.times;
    long[] offsets = table.offsets;
    // Converts to timescale units, clamped to [0, duration - 1]. Example: timescale 90000 and 2
    // s give 180000.
    long subsegmentTime =
        MathUtils.constrainValue(
            streamIndex.timescale * timeUs / C.MICROS_PER_SECOND, 0L, streamIndex.duration - 1L);
    // -1 means the target lies before the first entry, which falls back to time 0 at offset 0.
    int targetSampleIndex =
        MathUtils.binarySearchFloor(times, subsegmentTime, true, false);

    // Output the one or two seek points that track the target.
    SeekPoint firstSeekPoint = createSeekPoint(targetSampleIndex == -1
        ? 0 : times[targetSampleIndex], targetSampleIndex == -1
        ? 0 : offsets[targetSampleIndex]);
    // One point on an exact hit or at the last entry; otherwise the next entry brackets the
    // target.
    if (firstSeekPoint.timeUs == timeUs || targetSampleIndex == times.length - 1) {
      return new SeekMap.SeekPoints(firstSeekPoint);
    } else {
      SeekPoint secondSeekPoint = createSeekPoint(times[targetSampleIndex + 1],
          offsets[targetSampleIndex + 1]);
      return new SeekMap.SeekPoints(firstSeekPoint, secondSeekPoint);
    }
  }

  /**
   * Example: 180000 at timescale 90000 gives 2000000 µs. Offsets are relative to dataOffset.
   */
  public final SeekPoint createSeekPoint(long subsegmentTime, long subsegmentOffset) {
    long timeUs = (subsegmentTime * C.MICROS_PER_SECOND) / streamIndex.timescale;
    long position = dataOffset + subsegmentOffset;
    return new SeekPoint(timeUs, position);
  }

}
