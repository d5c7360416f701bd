package com.talvalia;

import java.io.ByteArrayOutputStream;

/**
 * Reads the request line of an HTTP request (method, URI and HTTP version) into the output stream.
 */
public class HttpRequestLineReader extends HttpMessageReader {

    public HttpRequestLineReader(ConnectionTransport connectionTransport) {
        super(connectionTransport);
    }

    @Override
    public int readFirstLine(ByteArrayOutputStream outputStream)
            throws ConnectionException, ResponseReadException {

        // Expect "P" (POST) or "G" (GET)
        transport.readFully(buffer, 0, 1);
        // Only the first byte is checked, so any method starting with P or G passes.
        if (buffer[0] != 0x50 && buffer[0] != 0x47) {
            throw new ResponseReadException(buffer[0], 1, "HTTP request must start with POST or GET");
        }
        outputStream.write(buffer, 0, 1);

        // Read until two spaces have been seen
        int count = 0; int spaceCount = 0;
        // The first space ends the method and the second ends the URI. Both spaces are copied to
        // the output.
        while (spaceCount != 2) {

            transport.readFully(buffer, 0, 1);
            if (buffer[0] == 0x20) {
                spaceCount++;
            }
            outputStream.write(buffer, 0, 1);

            // Handle max header lengths
            count++;
            // More than 264 bytes after the first byte without two spaces fails with 414.
            if (count > 264) {
                throw new ConnectionException(
                        414, "URI too long when reading HTTP header");
            }

        }

        // Read the HTTP/1.1 string
        transport.readFully(buffer, 0, "HTTP/1.1".getBytes().length);
        // Exactly eight bytes, the length of "HTTP/1.1", are read. The line ending after them is
        // left in the transport.
        outputStream.write(buffer, 0, "HTTP/1.1".getBytes().length);

        // Always returns 0.
        return 0;
    }

}
