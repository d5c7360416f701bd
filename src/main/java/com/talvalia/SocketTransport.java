/*
 * Adapts a TCP socket to ConnectionTransport with 1024-byte buffered streams. A client end built
 * from host and port creates, configures and connects its socket in open(). An end built from an
 * accepted Socket gets its streams at once. Reads, writes and flushes need those streams and turn
 * IO errors into StreamException, with code 1 for missing streams or failed connects and code 3
 * for read timeouts.
 */
package com.talvalia;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/** TCP connection. A client end connects in open; an accepted end is open from the start. */
public class SocketTransport extends ConnectionTransport {
    public final String host;
    public final int port;
    public final int connectTimeout;
    public int readTimeout;
    public Socket socket;
    private InputStream input;
    private OutputStream output;

    public SocketTransport(String host, int port, int connectTimeout, int readTimeout) {
        this.host = host;
        this.port = port;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public SocketTransport(Socket socket) throws IOException {
        // An accepted end has no host; port is the remote peer's, and the read timeout is whatever
        // the socket already has.
        this(null, socket.getPort(), 0, socket.getSoTimeout());
        this.socket = socket;
        // The streams are built here because socket is already set, so open() would return at once
        // without building them.
        streams();
    }

    /**
     * Writes sit in the 1024-byte output buffer until flush() is called or the buffer fills.
     */
    private void streams() throws IOException {
        input = new BufferedInputStream(socket.getInputStream(), 1024);
        output = new BufferedOutputStream(socket.getOutputStream(), 1024);
    }

    @Override
    public void open() {
        if (socket != null) {
            return;
        }
        try {
            socket = new Socket();
            socket.setTcpNoDelay(true);
            // Options are set before connecting. A read timeout of 0 makes reads wait
            // indefinitely, and a connectTimeout of 0 does the same for the connect.
            socket.setSoTimeout(readTimeout);
            socket.connect(new InetSocketAddress(host, port), connectTimeout);
            streams();
        } catch (IOException e) {
            // The half-made socket is closed before throwing, which releases it.
            close();
            throw new StreamException(1, "Cannot connect to " + host + ":" + port + ": " + e.getMessage());
        }
    }

    @Override
    public boolean isOpen() {
        // This is true from a successful open or accept until close().
        return socket != null && !socket.isClosed();
    }

    @Override
    public void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        if (input == null) {
            throw new StreamException(1, "Cannot read from null inputStream");
        }
        try {
            // The count read is returned as is, or -1 at end of stream.
            return input.read(buffer, offset, length);
        } catch (SocketTimeoutException e) {
            // A read timeout becomes code 3, which keeps it apart from other IO failures.
            throw new StreamException(3, e.getMessage());
        } catch (IOException e) {
            throw new StreamException(e);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int length) {
        if (output == null) {
            throw new StreamException(1, "Cannot write to null outputStream");
        }
        try {
            // The bytes go into the buffer first; the peer sees nothing until flush() runs or the
            // buffer fills.
            output.write(buffer, offset, length);
        } catch (IOException e) {
            throw new StreamException(e);
        }
    }

    @Override
    public void flush() {
        if (output == null) {
            throw new StreamException(1, "Cannot flush null outputStream");
        }
        try {
            output.flush();
        } catch (IOException e) {
            throw new StreamException(e);
        }
    }
}
