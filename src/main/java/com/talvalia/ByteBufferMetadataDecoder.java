package com.talvalia;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;

import java.nio.ByteBuffer;

/**
 * A {@link MetadataDecoder} for decoders that receive their inputs as {@link ByteBuffer}
 * instances.
 */
public abstract class ByteBufferMetadataDecoder implements MetadataDecoder {

  @Override
  @Nullable
  public final Metadata decode(DecoderInputBuffer inputBuffer) {
    // Subclasses may index array() from 0, so the buffer must start at position 0 with a zero
    // array offset.
    ByteBuffer buffer = Assertions.checkNotNull(inputBuffer.data);
    Assertions.checkArgument(
        buffer.position() == 0
            && buffer.hasArray()
            && buffer.arrayOffset() == 0);
    // Decode-only buffers return null without calling the subclass.
    return inputBuffer.isDecodeOnly() ? null : decodeByteBuffer(inputBuffer, buffer);
  }

  /**
   * Decodes the contents of {@code buffer}. The position of the buffer will be zero and the
   * {@link ByteBuffer#array()} of the buffer will be accessible.
   *
   * @param inputBuffer The input buffer holding {@code buffer}.
   * @param buffer The data to decode.
   * @return The decoded metadata object, or null.
   */
  @Nullable
  public abstract Metadata decodeByteBuffer(DecoderInputBuffer inputBuffer, ByteBuffer buffer);
}
