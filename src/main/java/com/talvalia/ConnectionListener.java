/*
 * Told when a connection opens, with that connection's transport.
 */
package com.talvalia;

public interface ConnectionListener {
    void onConnectionOpened(ConnectionTransport transport);
}
