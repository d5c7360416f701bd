package com.talvalia;

/** Audio formats that an audio {@link Converter} takes and gives. */
public final class AudioCodecs {
  private AudioCodecs() {}

  /** Sample rate, channel count and PCM encoding; UNSET means no conversion. */
  public static final class Format2 {
    public static final Format2 UNSET = new Format2(-1, -1, -1);

    public final int sampleRate;
    public final int channelCount;
    public final int encoding;

    public Format2(int sampleRate, int channelCount, int encoding) {
      this.sampleRate = sampleRate;
      this.channelCount = channelCount;
      this.encoding = encoding;
    }
  }

  /** Thrown for an input format a converter cannot take. */
  public static final class FormatException extends Exception {
    public FormatException(Format2 format) {
      super("Unhandled format: encoding " + format.encoding + ", " + format.sampleRate + " Hz, "
          + format.channelCount + " channels");
    }
  }
}
