package com.talvalia;

/** Holder of the track id generator shared by the stream readers. */
public final class TsPayloadReader {

  private TsPayloadReader() {}

  /** Hands out track ids and format ids ("program/track", or "track" without a program). */
  public static final class TrackIdGenerator {
    private final String formatIdPrefix;
    private final int firstTrackId;
    private final int trackIdIncrement;
    private int trackId;
    private String formatId;

    /** {@code programNumber} Integer.MIN_VALUE means no program prefix. */
    public TrackIdGenerator(int programNumber, int firstTrackId, int trackIdIncrement) {
      this.formatIdPrefix = programNumber != Integer.MIN_VALUE ? programNumber + "/" : "";
      this.firstTrackId = firstTrackId;
      this.trackIdIncrement = trackIdIncrement;
      trackId = Integer.MIN_VALUE;
    }

    public void generateNewId() {
      trackId = trackId == Integer.MIN_VALUE ? firstTrackId : trackId + trackIdIncrement;
      formatId = formatIdPrefix + trackId;
    }

    public int getTrackId() {
      checkGenerated();
      return trackId;
    }

    public String getFormatId() {
      checkGenerated();
      return formatId;
    }

    private void checkGenerated() {
      if (trackId == Integer.MIN_VALUE) {
        throw new IllegalStateException("generateNewId() must be called before retrieving ids.");
      }
    }
  }
}
