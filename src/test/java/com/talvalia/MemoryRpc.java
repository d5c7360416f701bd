package com.talvalia;

/** Serves one processor over a MemoryServerTransport and connects a client end to it. */
final class MemoryRpc {
    final MemoryTransport client;
    final Protocol protocol;
    final Thread server;

    MemoryRpc(MessageProcessor processor) {
        MemoryTransportRegistry registry = new MemoryTransportRegistry();
        MemoryServerTransport serverTransport = new MemoryServerTransport(registry, "test", 7);
        serverTransport.open();
        server = new Thread(() -> {
            ConnectionTransport end = serverTransport.accept();
            Protocol p = new DefaultProtocol(end, false, true);
            try {
                while (processor.process(p, p)) {
                }
            } catch (StreamException closed) {
                // the client closed its end
            } finally {
                end.close();
                serverTransport.close();
            }
        });
        server.start();
        client = new MemoryTransport(registry, "test", 0, true);
        client.open();
        protocol = new DefaultProtocol(client, false, true);
    }

    void close() throws InterruptedException {
        client.close();
        server.join(5000);
    }
}
