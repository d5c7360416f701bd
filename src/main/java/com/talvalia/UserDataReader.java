package com.talvalia;

import java.util.Arrays;

/**
 * Collects one unit of a given start code type, from its 00 00 01 prefix to the next start code.
 */
public final class UserDataReader {

  private final int targetType;
  private boolean isFilling;
  public byte[] data;
  public int length;

  public UserDataReader(int targetType, int initialCapacity) {
    this.targetType = targetType;
    data = new byte[3 + initialCapacity];
    data[2] = 1;
  }

  public void seek() {
    isFilling = false;
  }

  /** Starts collecting if {@code type} is the target; the data then holds 00 00 01. */
  public void onStartCode(int type) {
    isFilling = type == targetType;
    if (isFilling) {
      length = 3;
    }
  }

  public void append(byte[] fragment, int offset, int limit) {
    if (!isFilling) {
      return;
    }
    int readLength = limit - offset;
    if (data.length < length + readLength) {
      data = Arrays.copyOf(data, (length + readLength) * 2);
    }
    System.arraycopy(fragment, offset, data, length, readLength);
    length += readLength;
  }

  /**
   * Ends the unit at a start code, dropping the {@code discardPadding} bytes of it that were
   * appended. Returns whether a unit was being collected.
   */
  public boolean isCompleted(int discardPadding) {
    if (!isFilling) {
      return false;
    }
    length -= discardPadding;
    isFilling = false;
    return true;
  }
}
