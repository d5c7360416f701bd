package com.talvalia;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads an HTTP message head from a transport: the first line, as the subclass checks it, then
 * the header lines up to the empty line. The body is left in the transport.
 */
public abstract class HttpMessageReader {
    public final ConnectionTransport transport;
    public final byte[] buffer = new byte[8];

    protected HttpMessageReader(ConnectionTransport transport) {
        this.transport = transport;
    }

    public abstract int readFirstLine(ByteArrayOutputStream outputStream) throws ConnectionException, ResponseReadException;

    /** The message head up to and including the empty line that ends it. */
    public String readRequest() {
        ByteArrayOutputStream head = new ByteArrayOutputStream(256);
        readFirstLine(head);
        int last4 = 0;
        while (last4 != 0x0d0a0d0a) {
            transport.readFully(buffer, 0, 1);
            head.write(buffer, 0, 1);
            last4 = (last4 << 8) | (buffer[0] & 0xff);
        }
        return new String(head.toByteArray(), StandardCharsets.UTF_8);
    }
}
