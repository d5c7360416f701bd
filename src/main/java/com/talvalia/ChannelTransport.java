/*
 * Wraps a listening transport on one named channel. listen, close and destroy pass straight
 * through. accept turns each raw connection into a WhisperLinkTransport and opens it before
 * returning it.
 */
package com.talvalia;

/**
 * A listening end on a named channel: each accepted connection is a server WhisperLinkTransport
 * whose handshake has been read.
 */
public class ChannelTransport extends ServerTransport {
    public final ServerTransport transport;
    public final String channel;

    public ChannelTransport(ServerTransport transport, String channel) {
        this.transport = transport;
        this.channel = channel;
    }

    @Override
    public void listen() {
        transport.listen();
    }

    @Override
    public ConnectionTransport accept() {
        ConnectionTransport accepted = transport.accept();
        // A null from the inner accept means it has closed. Instead of returning null, this raises
        // a StreamException that names the channel.
        if (accepted == null) {
            throw new StreamException(6, "Server transport closed on channel " + channel);
        }
        // The link is told whether the platform knows this channel name as an external channel.
        boolean external = PlatformManager.getInstance().getExternalChannel(channel) != null;
        WhisperLinkTransport link = new WhisperLinkTransport(accepted, null, null, null, null, false, null, null,
                channel, null, external, null, 0, null, null, null);
        try {
            link.open();
        } catch (RuntimeException refused) {
            accepted.close();
            throw refused;
        }
        return link;
    }

    @Override
    public void close() {
        transport.close();
    }

    @Override
    public void destroy() {
        transport.destroy();
    }
}
