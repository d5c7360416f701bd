package com.talvalia;

/** Maps a time in a stream to the byte positions to seek to. */
public interface SeekMap {

  boolean isSeekable();

  long getDurationUs();

  /** Returns one point, or two points that bracket {@code timeUs}. */
  SeekPoints getSeekPoints(long timeUs);

  /** The one or two seek points for a time; {@code second} equals {@code first} for one point. */
  final class SeekPoints {
    public final SeekPoint first;
    public final SeekPoint second;

    public SeekPoints(SeekPoint point) {
      this(point, point);
    }

    public SeekPoints(SeekPoint first, SeekPoint second) {
      this.first = Assertions.checkNotNull(first);
      this.second = Assertions.checkNotNull(second);
    }
  }

  /** A stream that can only be read from its start position. */
  final class UnseekableSeekMap implements SeekMap {
    private final long durationUs;
    private final SeekPoints startSeekPoints;

    public UnseekableSeekMap(long durationUs, long startPosition) {
      this.durationUs = durationUs;
      startSeekPoints = new SeekPoints(new SeekPoint(0, startPosition));
    }

    @Override
    public boolean isSeekable() {
      return false;
    }

    @Override
    public long getDurationUs() {
      return durationUs;
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
      return startSeekPoints;
    }
  }
}
