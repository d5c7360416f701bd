package com.talvalia;

/** A byte array with a read position and a limit, read big-endian unless a method says otherwise. */
public final class ParsableByteArray {

  public byte[] data;
  public int position;
  public int limit;

  public ParsableByteArray() {
    data = new byte[0];
  }

  public ParsableByteArray(int limit) {
    this(new byte[limit], limit);
  }

  public ParsableByteArray(byte[] data, int limit) {
    this.data = data;
    this.limit = limit;
  }

  /** Resets to an empty array of at least {@code limit} bytes, with the limit set to it. */
  public void reset(int limit) {
    reset(data.length < limit ? new byte[limit] : data, limit);
  }

  public void reset(byte[] data, int limit) {
    this.data = data;
    this.limit = limit;
    position = 0;
  }

  public int bytesLeft() {
    return limit - position;
  }

  public void setPosition(int position) {
    Assertions.checkArgument(position >= 0 && position <= limit);
    this.position = position;
  }

  public void setLimit(int limit) {
    Assertions.checkArgument(limit >= 0 && limit <= data.length);
    this.limit = limit;
  }

  public void skipBytes(int bytes) {
    setPosition(position + bytes);
  }

  public void readBytes(byte[] buffer, int offset, int length) {
    System.arraycopy(data, position, buffer, offset, length);
    position += length;
  }

  public int readUnsignedByte() {
    return data[position++] & 0xFF;
  }

  public int readUnsignedShort() {
    return readUnsignedByte() << 8 | readUnsignedByte();
  }

  public int readUnsignedInt24() {
    return readUnsignedShort() << 8 | readUnsignedByte();
  }

  public long readUnsignedInt() {
    return readInt() & 0xFFFFFFFFL;
  }

  public int readInt() {
    return readUnsignedShort() << 16 | readUnsignedShort();
  }

  public long readLittleEndianUnsignedInt() {
    long value = 0;
    for (int shift = 0; shift < 32; shift += 8) {
      value |= (long) readUnsignedByte() << shift;
    }
    return value;
  }

  /** Reads four bytes that each carry 7 bits of the value, as in ID3 tag sizes. */
  public int readSynchSafeInt() {
    int value = 0;
    for (int i = 0; i < 4; i++) {
      value = value << 7 | (readUnsignedByte() & 0x7F);
    }
    return value;
  }
}
