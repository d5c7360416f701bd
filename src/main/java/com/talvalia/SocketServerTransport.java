/*
 * Wraps a ServerSocket. listen() binds it, accept() blocks for each client and returns a connected
 * SocketTransport, and close() or destroy() release it so listen() can bind again. IO failures
 * surface as StreamException code 6, and accepting before listening fails with code 1.
 */
package com.talvalia;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** Listens for TCP connections on host:port (port 0 picks a free one). */
public class SocketServerTransport extends ServerTransport {
    public final String host;
    public final int port;
    public ServerSocket serverSocket;

    public SocketServerTransport(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public void listen() {
        // While already bound, listen() does nothing.
        if (serverSocket != null) {
            return;
        }
        try {
            // The backlog holds 50 pending connections, and a null host binds all local addresses.
            // An unknown host name throws UnknownHostException, an IOException, so it also becomes
            // the code 6 error.
            serverSocket = new ServerSocket(port, 50, host == null ? null : InetAddress.getByName(host));
        } catch (IOException e) {
            throw new StreamException(6, "Could not listen on " + host + ":" + port + ": " + e.getMessage());
        }
    }

    @Override
    public ConnectionTransport accept() {
        if (serverSocket == null) {
            throw new StreamException(1, "No underlying server socket.");
        }
        try {
            // This blocks until a client connects, and Nagle's algorithm is turned off on each
            // accepted socket.
            Socket socket = serverSocket.accept();
            socket.setTcpNoDelay(true);
            return new SocketTransport(socket);
        } catch (IOException e) {
            throw new StreamException(6, e.getMessage());
        }
    }

    @Override
    public void close() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
                // already closed
            }
            // Clearing the field lets a later listen() bind again, and until it does, accept()
            // fails with code 1.
            serverSocket = null;
        }
    }

    @Override
    public void destroy() {
        close();
    }
}
