package com.talvalia;

/**
 * Input of an extractor, with a read position and a peek position at or after it. No method
 * declares a checked exception; end of input is reported through return values.
 */
public interface ExtractorInput {

  /** Reads up to {@code length} bytes; returns the count, or -1 at the end of input. */
  int read(byte[] target, int offset, int length);

  /** Skips up to {@code length} bytes; returns the count, or -1 at the end of input. */
  int skip(int length);

  void skipFully(int length);

  /**
   * Peeks {@code length} bytes at the peek position and advances it. Returns false if the input
   * ended first and {@code allowEndOfInput} is true.
   */
  boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput);

  void peekFully(byte[] target, int offset, int length);

  void advancePeekPosition(int length);

  void resetPeekPosition();

  long getPeekPosition();

  long getPosition();
}
