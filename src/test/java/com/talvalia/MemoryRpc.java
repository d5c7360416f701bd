/*
 * Connects a client Protocol to a processor over in-memory transports sharing one registry. The
 * constructor listens on the server transport, starts a thread that accepts one connection and
 * runs the processor until it returns false or the client closes, and then opens the client end.
 * read decodes any value by its type code, and reply writes the response to one message.
 */
package com.talvalia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Serves one processor over a MemoryServerTransport and connects a client end to it. */
final class MemoryRpc {
    final MemoryTransport client;
    final Protocol protocol;
    final Thread server;

    MemoryRpc(MessageProcessor processor) {
        MemoryTransportRegistry registry = new MemoryTransportRegistry();
        MemoryServerTransport serverTransport = new MemoryServerTransport(registry, "test", 7);
        // Listens before the accept thread starts and before the client opens under the same name
        // "test".
        serverTransport.listen();
        server = new Thread(() -> {
            ConnectionTransport end = serverTransport.accept();
            Protocol p = new DefaultProtocol(end, false, true);
            try {
                while (processor.process(p, p)) {
                }
            } catch (StreamException closed) {
                // the client closed its end
            } finally {
                // However the loop ends, the accepted end and the server transport are closed.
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
        // Closing the client ends the server loop through StreamException; join waits at most 5 s.
        client.close();
        server.join(5000);
    }

    /** Reads any value generically: a struct as a map by field id, a list as a list. */
    static Object read(Protocol in, byte type) {
        // Type codes: 2 bool, 8 i32, 10 i64, 11 string, 13 map, 15 list; any other code is read as
        // a struct.
        switch (type) {
            case 2:
                return in.readBool();
            case 8:
                return in.readI32();
            case 10:
                return in.readI64();
            case 11:
                return in.readString();
            case 13:
                MapHeader map = in.readMapBegin();
                Map<Object, Object> entries = new HashMap<>();
                for (int i = 0; i < map.size; i++) {
                    entries.put(read(in, map.keyType), read(in, map.valueType));
                }
                return entries;
            case 15:
                ListHeader list = in.readListBegin();
                List<Object> items = new ArrayList<>();
                for (int i = 0; i < list.size; i++) {
                    items.add(read(in, list.elemType));
                }
                return items;
            default:
                Map<Integer, Object> fields = new HashMap<>();
                // A field of type 0 is the stop marker that ends the struct.
                for (FieldHeader f = in.readFieldBegin(); f.type != 0; f = in.readFieldBegin()) {
                    fields.put((int) f.id, read(in, f.type));
                }
                return fields;
        }
    }

    /** Writes a reply to msg whose result struct holds what fields writes. */
    static void reply(Protocol out, MessageHeader msg, Consumer<Protocol> fields) {
        // Message type 2 with the request's seqid, so the reply matches that call.
        out.writeMessageBegin(new MessageHeader(msg.name, (byte) 2, msg.seqid));
        ProtocolHelper.writeStructBegin(msg.name + "_result", out);
        // A null writer leaves an empty result struct.
        if (fields != null) {
            fields.accept(out);
        }
        out.writeFieldStop();
        // Flushed so the buffered reply reaches the client.
        out.transport.flush();
    }
}
