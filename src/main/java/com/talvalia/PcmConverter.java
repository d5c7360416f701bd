/*
 * Converts PCM audio in several encodings to 16-bit little-endian PCM as one stage of an ExoPlayer
 * audio processor. negotiateFormat accepts six PCM encodings, rejects any other, and reports a
 * 16-bit output format, or NOT_SET when the input is already 16-bit. convert reads the encoding
 * from inputFormat inherited from Converter and sizes the output from it. It then fills a buffer
 * from replaceOutputBuffer with absolute reads between the input's position and limit. Finally it
 * marks the input consumed and flips the output so the next stage can read it.
 */
package com.talvalia;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioProcessor;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class PcmConverter extends Converter {

    @Override
    public void convert(ByteBuffer input) {
        // The loops below use absolute gets, so the input's own position does not move; this local
        // copy is the read cursor.
        int position = input.position();
        int limit = input.limit();
        int outputSize = limit - position;
        int encoding = inputFormat.encoding;
        // Output size per encoding: 8-bit doubles (5 bytes give 10), 24-bit keeps two bytes of
        // three (12 give 8), float and 32-bit halve, 16-bit big endian keeps the size.
        if (encoding != C.ENCODING_PCM_8BIT) {
            if (encoding == C.ENCODING_PCM_FLOAT) {
                outputSize /= 2;
            } else if (encoding != C.ENCODING_PCM_16BIT_BIG_ENDIAN) {
                if (encoding == C.ENCODING_PCM_24BIT) {
                    outputSize = outputSize / 3 * 2;
                } else if (encoding == C.ENCODING_PCM_32BIT) {
                    outputSize /= 2;
                } else {
                    throw new IllegalStateException();
                }
            }
        } else {
            outputSize *= 2;
        }

        ByteBuffer output = this.replaceOutputBuffer(outputSize);
        if (encoding != C.ENCODING_PCM_8BIT) {
            if (encoding != C.ENCODING_PCM_FLOAT) {
                if (encoding != C.ENCODING_PCM_16BIT_BIG_ENDIAN) {
                    if (encoding != C.ENCODING_PCM_24BIT) {
                        if (encoding != C.ENCODING_PCM_32BIT) {
                            throw new IllegalStateException();
                        }

                        // 32-bit samples keep bytes 2 and 3, the upper half of each little-endian
                        // sample; bytes 00 11 22 33 give 22 33.
                        while (position < limit) {
                            output.put(input.get(position + 2));
                            output.put(input.get(position + 3));
                            position += 4;
                        }
                    } else {
                        // 24-bit samples drop their low byte and keep bytes 1 and 2.
                        while (position < limit) {
                            output.put(input.get(position + 1));
                            output.put(input.get(position + 2));
                            position += 3;
                        }
                    }
                } else {
                    // Big-endian samples have their two bytes swapped; 12 34 becomes 34 12.
                    while (position < limit) {
                        output.put(input.get(position + 1));
                        output.put(input.get(position));
                        position += 2;
                    }
                }
            } else {
                // Float samples are clamped to [-1, 1], scaled by 32767 and truncated to a short.
                // The low byte is written before the high byte: 0.5 gives 16383, which is written
                // as FF 3F.
                while (position < limit) {
                    float sample = input.getFloat(position);
                    short value = (short) (MathUtils.clamp(sample, -1f, 1f) * Short.MAX_VALUE);
                    output.put((byte) (value & 255));
                    output.put((byte) (value >> 8 & 255));
                    position += 4;
                }
            }
        } else {
            // Unsigned 8-bit samples become the high byte minus 128 over a zero low byte, so 200
            // gives 72 and the midpoint 128 gives 0.
            while (position < limit) {
                output.put((byte) 0);
                output.put((byte) ((input.get(position) & 255) - 128));
                ++position;
            }
        }

        ((Buffer) input).position(input.limit());
        ((Buffer) output).flip();
    }

    @Override
    public AudioProcessor.AudioFormat negotiateFormat(AudioProcessor.AudioFormat format)
            throws AudioProcessor.UnhandledAudioFormatException {
        int encoding = format.encoding;
        // Only these six PCM encodings are accepted.
        if (encoding != C.ENCODING_PCM_16BIT && encoding != C.ENCODING_PCM_8BIT && encoding != C.ENCODING_PCM_FLOAT
                && encoding != C.ENCODING_PCM_16BIT_BIG_ENDIAN && encoding != C.ENCODING_PCM_24BIT
                && encoding != C.ENCODING_PCM_32BIT) {
            throw new AudioProcessor.UnhandledAudioFormatException(format);
        } else {
            // 16-bit PCM needs no conversion, and every convert branch writes it, so convert has
            // no case for it.
            return format.encoding != C.ENCODING_PCM_16BIT
                    ? new AudioProcessor.AudioFormat(format.sampleRate, format.channelCount, C.ENCODING_PCM_16BIT)
                    : AudioProcessor.AudioFormat.NOT_SET;
        }
    }
}
