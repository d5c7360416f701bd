package com.talvalia;

import com.google.android.exoplayer2.audio.AudioProcessor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An audio processor: configured with an input format, it converts input buffers into an output
 * buffer taken with {@link #getOutput()}.
 */
public abstract class Converter {
  private static final ByteBuffer EMPTY = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

  public AudioProcessor.AudioFormat inputFormat = AudioProcessor.AudioFormat.NOT_SET;
  private ByteBuffer buffer = EMPTY;
  private ByteBuffer outputBuffer = EMPTY;

  /** Sets the input format; returns the output format, or NOT_SET if no conversion is needed. */
  public final AudioProcessor.AudioFormat configure(AudioProcessor.AudioFormat format)
      throws AudioProcessor.UnhandledAudioFormatException {
    AudioProcessor.AudioFormat output = negotiateFormat(format);
    inputFormat = format;
    return output;
  }

  /** Returns the output written since the last call and clears it. */
  public final ByteBuffer getOutput() {
    ByteBuffer output = outputBuffer;
    outputBuffer = EMPTY;
    return output;
  }

  /** Returns a cleared buffer of at least {@code size} bytes, which becomes the output. */
  public final ByteBuffer replaceOutputBuffer(int size) {
    if (buffer.capacity() < size) {
      buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    } else {
      buffer.clear();
    }
    outputBuffer = buffer;
    return buffer;
  }

  public abstract void convert(ByteBuffer input);

  public abstract AudioProcessor.AudioFormat negotiateFormat(AudioProcessor.AudioFormat format)
      throws AudioProcessor.UnhandledAudioFormatException;
}
