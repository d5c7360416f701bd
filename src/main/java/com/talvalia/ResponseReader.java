package com.talvalia;

import java.io.ByteArrayOutputStream;

/** Reads the head of an HTTP response, which must start with "H" of "HTTP/". */
public class ResponseReader extends HttpMessageReader {
    public ResponseReader(ConnectionTransport transport) {
        super(transport);
    }

    @Override
    public int readFirstLine(ByteArrayOutputStream outputStream) {
        transport.readFully(buffer, 0, 1);
        if (buffer[0] != 'H') {
            throw new ResponseReadException(buffer[0], 1, "HTTP response must start with HTTP/");
        }
        outputStream.write(buffer, 0, 1);
        return 0;
    }
}
