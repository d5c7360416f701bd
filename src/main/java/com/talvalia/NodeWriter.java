package com.talvalia;

import java.io.IOException;
import java.io.OutputStream;

/** Writes the bytes of data nodes to a stream. */
public class NodeWriter {
    public final OutputStream out;

    public NodeWriter(OutputStream out) {
        this.out = out;
    }

    public void writeByte(int b) throws IOException {
        out.write(b);
    }

    public void writeBytes(byte[] bytes) throws IOException {
        out.write(bytes);
    }
}
