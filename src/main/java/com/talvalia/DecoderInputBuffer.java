package com.talvalia;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

/** A buffer handed to a decoder; a decode-only buffer is decoded but not shown. */
public final class DecoderInputBuffer {
  @Nullable public ByteBuffer data;
  public boolean decodeOnly;

  public boolean isDecodeOnly() {
    return decodeOnly;
  }
}
