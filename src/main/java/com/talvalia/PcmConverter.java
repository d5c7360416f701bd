package com.talvalia;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class PcmConverter extends Converter {

    @Override
    public void convert(ByteBuffer input) {
        int position = input.position();
        int limit = input.limit();
        int outputSize = limit - position;
        int encoding = inputFormat.encoding;
        // Output size per encoding: 3 doubles (5 bytes give 10), 24-bit style thirds keep two of
        // three (12 give 8), 4 and 805306368 halve, 268435456 keeps the size.
        if (encoding != 3) {
            if (encoding == 4) {
                outputSize /= 2;
            } else if (encoding != 268435456) {
                if (encoding == 536870912) {
                    outputSize = outputSize / 3 * 2;
                } else if (encoding == 805306368) {
                    outputSize /= 2;
                } else {
                    throw new IllegalStateException();
                }
            }
        } else {
            outputSize *= 2;
        }

        ByteBuffer output = this.replaceOutputBuffer(outputSize);
        encoding = inputFormat.encoding;
        if (encoding != 3) {
            if (encoding != 4) {
                if (encoding != 268435456) {
                    if (encoding != 536870912) {
                        if (encoding != 805306368) {
                            throw new IllegalStateException();
                        }

                        while (position < limit) {
                            // Keeps only the two upper bytes of each four-byte sample.
                            output.put(input.get(position + 2));
                            output.put(input.get(position + 3));
                            position += 4;
                        }
                    } else {
                        while (position < limit) {
                            output.put(input.get(position + 1));
                            output.put(input.get(position + 2));
                            position += 3;
                        }
                    }
                } else {
                    while (position < limit) {
                        output.put(input.get(position + 1));
                        // Swaps each byte pair.
                        output.put(input.get(position));
                        position += 2;
                    }
                }
            } else {
                while (position < limit) {
                    float sample = input.getFloat(position);
                    // Clamps to [-1, 1] then scales, so 0.5 becomes 16383, written low byte first.
                    outputSize = (int) (MathUtils.clamp(sample, (float) -1, (float) 1) * (float) Short.MAX_VALUE);
                    short value = (short) outputSize;
                    output.put((byte) (value & 255));
                    output.put((byte) (value >> 8 & 255));
                    position += 4;
                }
            }
        } else {
            while (position < limit) {
                output.put((byte) 0);
                // Low byte is zero and the high byte is the input byte shifted down by 128.
                output.put((byte) ((input.get(position) & 255) - 128));
                ++position;
            }
        }

        ((Buffer) input).position(input.limit());
        ((Buffer) output).flip();
    }

    @Override
    public AudioCodecs.Format2 negotiateFormat(AudioCodecs.Format2 format) throws AudioCodecs.FormatException {
        int encoding = format.encoding;
        if (encoding != 2 && encoding != 3 && encoding != 4 && encoding != 268435456 && encoding != 536870912 && encoding != 805306368) {
            throw new AudioCodecs.FormatException(format);
        } else {
            // Encoding 2 needs no conversion, and every convert branch writes it, so convert has
            // no case for it.
            return format.encoding != 2 ? new AudioCodecs.Format2(format.sampleRate, format.channelCount, 2) : AudioCodecs.Format2.UNSET;
        }
    }
}
