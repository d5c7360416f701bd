/*
 * Wraps a ByteBuffer as a DataRewinder so the same buffer can be read again from its start, and
 * supplies a factory that builds one for each ByteBuffer.
 */
package com.talvalia;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferRewinder implements DataRewinder {


    /**
     * Sets position back to 0 before handing out the same buffer, so each caller reads from the
     * beginning.
     */
    @Override
    @NonNull
    public Object getPayload() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    public final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void release() {

    }

    public static class ByteBufferRewinderFactory implements DataRewinder.Factory {
        @Override
        @NonNull
        public DataRewinder wrap(Object buffer) {
            // The cast is unchecked, so a non-ByteBuffer argument throws ClassCastException.
            return new ByteBufferRewinder((ByteBuffer) buffer);
        }

        @Override
        @NonNull
        public Class<ByteBuffer> getType() {
            return ByteBuffer.class;
        }
    }
}
