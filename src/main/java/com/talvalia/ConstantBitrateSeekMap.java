package com.talvalia;

import com.google.android.exoplayer2.C;

/**
 * Maps time to byte positions at a fixed bitrate. Example: 128000 bits/s puts 1,000,000 us at
 * 16000 bytes after dataStart.
 */
public class ConstantBitrateSeekMap implements SeekMap {

  public final int bitrate;
  public final long dataStart;
  public final long durationUs;

  public final long inputLength;
  /** Bytes per frame of the input data. */
  public final int blockSize;
  /** Total size in bytes of the data. */
  public final long dataSize;

  /** Constructs an instance from the input size in bytes and other sample properties. */
  public ConstantBitrateSeekMap(
      long inputLength, long firstFrameBytePosition, int bitrate, int bytesPerFrame) {
    this.inputLength = inputLength;
    this.dataStart = firstFrameBytePosition;
    // C.LENGTH_UNSET means the frame size is unknown; a block of 1 byte lets seeks land on any byte.
    this.blockSize = bytesPerFrame == C.LENGTH_UNSET ? 1 : bytesPerFrame;
    this.bitrate = bitrate;
    if (inputLength == C.LENGTH_UNSET) {
      dataSize = C.LENGTH_UNSET;
      // With an unknown input length, the duration is marked unknown and isSeekable returns false.
      durationUs = C.TIME_UNSET;
    } else {
      dataSize = inputLength - firstFrameBytePosition;
      durationUs = durationUsForBytes(inputLength, firstFrameBytePosition, bitrate);
    }
  }

  /**
   * Returns the duration in microseconds of the data that is approximately {@code byteCount} bytes
   * in length.
   */
  public static long durationUsForBytes(long byteCount, long firstFrameBytePosition, int bitrate) {
    // Bytes before the first frame count as zero, so the result is never negative.
    return Math.max(0L, byteCount - firstFrameBytePosition) * 8L * C.MICROS_PER_SECOND / bitrate;
  }

  @Override
  public boolean isSeekable() {
    return dataSize != C.LENGTH_UNSET;
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }

  @Override
  public SeekMap.SeekPoints getSeekPoints(long timeUs) {
    if (dataSize == C.LENGTH_UNSET) {
      // Without a known size, the only seek point is the start of the data at time 0.
      return new SeekMap.SeekPoints(new SeekPoint(0L, dataStart));
    } else {
      // Example: 128000 bits/s at 1,000,000 us gives 16000. With a 417-byte block, 16000 / 417 =
      // 38 and 38 * 417 = 15846.
      long positionOffset = bitrate * timeUs / 8000000L;
      // Constrain to nearest preceding block position.
      positionOffset = MathUtils.constrainValue(positionOffset / blockSize * blockSize, 0L, dataSize - blockSize);
      long seekPosition = dataStart + positionOffset;
      long seekTimeUs = getTimeUsForPosition(seekPosition);
      SeekPoint seekPoint = new SeekPoint(seekTimeUs, seekPosition);
      // A second point is returned only when the first one lies before the target and the next
      // block still starts inside the input.
      if (seekTimeUs < timeUs && seekPosition + blockSize < inputLength) {
        long secondSeekPosition = seekPosition + blockSize;
        long secondSeekTimeUs = getTimeUsForPosition(secondSeekPosition);
        SeekPoint secondSeekPoint = new SeekPoint(secondSeekTimeUs, secondSeekPosition);
        return new SeekMap.SeekPoints(seekPoint, secondSeekPoint);
      } else {
        return new SeekMap.SeekPoints(seekPoint);
      }
    }
  }

  /** Returns time of the data that is approximately {@code bytePosition} bytes into stream */
  public long getTimeUsForPosition(long bytePosition) {
    return durationUsForBytes(bytePosition, dataStart, bitrate);
  }
}
