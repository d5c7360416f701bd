/*
 * Checks the readers that take an HTTP head off a connection. A client writes text over an
 * in-memory transport, and the server end that accept returns is handed to the reader. The reader
 * returns the head up to and including the blank line and leaves the rest in the stream. Unknown
 * first words and overlong request lines are refused.
 */
package com.talvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class HttpRequestLineReaderTest {
    /** The server end of a memory connection whose client has sent text. */
    private static ConnectionTransport received(String text) {
        // Client and server find each other through the shared registry under the same name; the
        // client writes and flushes before accept, so the text is already waiting when the reader
        // starts.
        MemoryTransportRegistry registry = new MemoryTransportRegistry();
        MemoryServerTransport server = new MemoryServerTransport(registry, "http", 1);
        server.listen();
        MemoryTransport client = new MemoryTransport(registry, "http", 0, true);
        client.open();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        client.write(bytes, 0, bytes.length);
        client.flush();
        return server.accept();
    }

    @Test
    public void readsTheHeadAndLeavesTheBody() {
        ConnectionTransport in = received("POST /whisperlink HTTP/1.0\r\nx-amzn-svc-uuid:amzn.player\r\n\r\nBODY");
        // The head keeps its CRLF line ends, and the four body bytes stay unread for readFully.
        assertEquals("POST /whisperlink HTTP/1.0\r\nx-amzn-svc-uuid:amzn.player\r\n\r\n", new HttpRequestLineReader(in).readRequest());
        byte[] body = new byte[4];
        in.readFully(body, 0, 4);
        assertEquals("BODY", new String(body, StandardCharsets.UTF_8));

        in = received("HTTP/1.0 404\r\n\r\n");
        // ResponseReader accepts a status line that starts with HTTP.
        assertEquals("HTTP/1.0 404\r\n\r\n", new ResponseReader(in).readRequest());
    }

    @Test
    public void badStartsAndLongUrisAreRefused() {
        try {
            // DELETE is refused, and the exception carries the first byte that was read.
            new HttpRequestLineReader(received("DELETE / HTTP/1.0\r\n\r\n")).readRequest();
            fail();
        } catch (ResponseReadException e) {
            assertEquals('D', e.firstByte);
        }
        try {
            new ResponseReader(received("<html>")).readRequest();
            fail();
        } catch (ResponseReadException e) {
            assertEquals('<', e.firstByte);
        }
        // A path of "/" plus 300 letters makes the reader throw a ConnectionException with code
        // 414 instead of returning the head.
        StringBuilder uri = new StringBuilder("GET /");
        for (int i = 0; i < 300; i++) {
            uri.append('a');
        }
        try {
            new HttpRequestLineReader(received(uri + " HTTP/1.0\r\n\r\n")).readRequest();
            fail();
        } catch (ConnectionException e) {
            assertEquals(414, e.code);
        }
    }
}
