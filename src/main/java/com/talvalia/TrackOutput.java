package com.talvalia;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;

/** Receives the format, sample bytes and sample boundaries of one track. */
public interface TrackOutput {

  void format(Format format);

  /** Takes {@code length} bytes from {@code data} at its position and advances it. */
  void sampleData(ParsableByteArray data, int length);

  /**
   * Ends a sample of {@code size} bytes whose last byte was written {@code offset} bytes before the
   * most recent sample data.
   */
  void sampleMetadata(long timeUs, int flags, int size, int offset, @Nullable Object cryptoData);
}
