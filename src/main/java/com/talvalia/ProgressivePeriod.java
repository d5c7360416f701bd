package com.talvalia;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;

/**
 * The period a progressive stream is loaded into: the tracks it hands out pass everything on to
 * the given output and it keeps the largest sample time queued to any of them.
 */
public final class ProgressivePeriod implements ExtractorOutput {

  private final ExtractorOutput output;
  private long largestQueuedTimestampUs = Long.MIN_VALUE;

  public ProgressivePeriod(ExtractorOutput output) {
    this.output = output;
  }

  public static long largestQueuedTimestampUs(ProgressivePeriod period) {
    return period.largestQueuedTimestampUs;
  }

  @Override
  public TrackOutput track(int id, int type) {
    TrackOutput track = output.track(id, type);
    return new TrackOutput() {
      @Override
      public void format(Format format) {
        track.format(format);
      }

      @Override
      public void sampleData(ParsableByteArray data, int length) {
        track.sampleData(data, length);
      }

      @Override
      public void sampleMetadata(long timeUs, int flags, int size, int offset, @Nullable Object cryptoData) {
        largestQueuedTimestampUs = Math.max(largestQueuedTimestampUs, timeUs);
        track.sampleMetadata(timeUs, flags, size, offset, cryptoData);
      }
    };
  }

  @Override
  public void endTracks() {
    output.endTracks();
  }

  @Override
  public void seekMap(SeekMap seekMap) {
    output.seekMap(seekMap);
  }

  /** The load of one stream from {@link #seekTimeUs}; its ICY metadata goes to {@link #metadataOutput}. */
  public static final class Loadable implements ChunkedMetadataSource.MetadataSink {
    public final ProgressivePeriod period;
    @Nullable public final TrackOutput metadataOutput;
    public long seekTimeUs;
    public boolean seenMetadataSample;

    public Loadable(ProgressivePeriod period, @Nullable TrackOutput metadataOutput) {
      this.period = period;
      this.metadataOutput = metadataOutput;
    }
  }
}
