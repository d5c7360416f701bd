package com.talvalia;

/** Start code search and emulation prevention removal for NAL-style streams (00 00 01 prefixes). */
public final class NalUnitUtil {

  private NalUnitUtil() {}

  /**
   * Returns the offset of the next 00 00 01 start code in {@code data} between the offsets, or
   * {@code endOffset} if there is none. {@code prefixFlags} carries a start code split across
   * calls, so the result may lie up to 3 bytes before {@code startOffset}.
   */
  public static int findNalUnit(byte[] data, int startOffset, int endOffset, boolean[] prefixFlags) {
    int length = endOffset - startOffset;
    if (length == 0) {
      return endOffset;
    }
    if (prefixFlags[0]) {
      clearPrefixFlags(prefixFlags);
      return startOffset - 3;
    } else if (length > 1 && prefixFlags[1] && data[startOffset] == 1) {
      clearPrefixFlags(prefixFlags);
      return startOffset - 2;
    } else if (length > 2 && prefixFlags[2] && data[startOffset] == 0
        && data[startOffset + 1] == 1) {
      clearPrefixFlags(prefixFlags);
      return startOffset - 1;
    }
    // The byte after a start code must be inside the data, so the last byte is not a candidate.
    for (int i = startOffset + 2; i < endOffset - 1; i++) {
      if (data[i] == 1 && data[i - 1] == 0 && data[i - 2] == 0) {
        clearPrefixFlags(prefixFlags);
        return i - 2;
      }
    }
    byte last = data[endOffset - 1];
    prefixFlags[0] = length > 2
        ? data[endOffset - 3] == 0 && data[endOffset - 2] == 0 && last == 1
        : length == 2 ? prefixFlags[2] && data[endOffset - 2] == 0 && last == 1
        : prefixFlags[1] && last == 1;
    prefixFlags[1] = length > 1
        ? data[endOffset - 2] == 0 && last == 0 : prefixFlags[2] && last == 0;
    prefixFlags[2] = last == 0;
    return endOffset;
  }

  public static void clearPrefixFlags(boolean[] prefixFlags) {
    prefixFlags[0] = false;
    prefixFlags[1] = false;
    prefixFlags[2] = false;
  }

  /** Removes each 03 that follows 00 00 in the first {@code limit} bytes; returns the new length. */
  public static int unescapeStream(byte[] data, int limit) {
    int out = 0;
    int zeros = 0;
    for (int in = 0; in < limit; in++) {
      byte b = data[in];
      if (zeros >= 2 && b == 3) {
        zeros = 0;
        continue;
      }
      zeros = b == 0 ? zeros + 1 : 0;
      data[out++] = b;
    }
    return out;
  }
}
