/*
 * Drives ServiceFilterProcessor through an in-memory connection with calls written by hand. A
 * recording handler captures the filters and callbacks the processor decodes, and answers refresh
 * from the filter's keys. The tests read each reply's header and body to check the result values.
 * They also check the error codes for an unknown method and for a handler that throws, after which
 * the server thread stops.
 */
package com.talvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class ServiceFilterProcessorTest {
    /**
     * Records add and remove calls; refresh returns whether the filter has a sid key and throws
     * ProtocolException for a null filter.
     */
    static class Filters implements ServiceFilterHandler {
        final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void addServiceFilter(HashMap<String, String> filter, CallbackDescription callback) {
            calls.add(new Object[] {filter, callback});
        }

        @Override
        public void removeServiceFilter(ServiceFilter filter, CallbackDescription callback) {
            calls.add(new Object[] {filter.filter, callback});
        }

        @Override
        public boolean refresh(HashMap<String, String> filter, CallbackDescription callback) {
            if (filter == null) {
                throw new ProtocolException("no filter");
            }
            return filter.containsKey("sid");
        }
    }

    /**
     * Writes the message header, an args struct with optional field 1 (a string map) and field 2
     * (a callback struct), and a stop marker. It then reads only the reply header and checks its
     * seqid; the caller reads the body.
     */
    private static MessageHeader call(Protocol p, String name, int seqid, Map<String, String> filter, CallbackDescription callback) {
        p.writeMessageBegin(new MessageHeader(name, (byte) 1, seqid));
        ProtocolHelper.writeStructBegin(name + "_args", p);
        if (filter != null) {
            p.writeFieldBegin(new FieldHeader("filter", (byte) 13, (short) 1));
            // Key and value types are both 11, the type writeString produces.
            p.writeMapBegin(new MapHeader((byte) 11, (byte) 11, filter.size()));
            for (Map.Entry<String, String> e : filter.entrySet()) {
                p.writeString(e.getKey());
                p.writeString(e.getValue());
            }
        }
        if (callback != null) {
            p.writeFieldBegin(new FieldHeader("callback", (byte) 12, (short) 2));
            callback.write(p);
        }
        p.writeFieldStop();
        // Flushing hands the buffered request to the server before the reply is read.
        p.transport.flush();
        MessageHeader reply = p.readMessageBegin();
        assertEquals(seqid, reply.seqid);
        return reply;
    }

    @Test
    public void filtersReachTheHandlerAndRefreshAnswersItsResult() throws Exception {
        Filters handler = new Filters();
        MemoryRpc rpc = new MemoryRpc(new ServiceFilterProcessor<>(handler));
        Protocol p = rpc.protocol;
        Map<String, String> filter = Collections.singletonMap("sid", "amzn.player");
        CallbackDescription callback = new CallbackDescription(null, new ServiceInfo("amzn.cb", null, 0, 0, 0, (short) 0));
        callback.channel = "inet";

        // Type 2 is a normal reply; the result struct for addServiceFilter is empty because the
        // call returns nothing.
        assertEquals(2, call(p, "addServiceFilter", 1, filter, callback).type);
        assertTrue(((Map<?, ?>) MemoryRpc.read(p, (byte) 12)).isEmpty());
        assertEquals(2, call(p, "removeServiceFilter", 2, filter, null).type);
        MemoryRpc.read(p, (byte) 12);
        assertEquals(2, call(p, "refresh", 3, filter, null).type);
        // Field 0 of refresh's result is true because the filter has a sid key.
        assertEquals(true, ((Map<?, ?>) MemoryRpc.read(p, (byte) 12)).get(0));
        rpc.close();

        // The handler got the same filter and the callback, including the channel set after the
        // callback was built.
        assertEquals(filter, handler.calls.get(0)[0]);
        CallbackDescription received = (CallbackDescription) handler.calls.get(0)[1];
        assertEquals("amzn.cb", received.description.sid);
        assertEquals("inet", received.channel);
        assertEquals(filter, handler.calls.get(1)[0]);
    }

    @Test
    public void unknownMethodAndRefusedRefreshAnswerErrorCodes() throws Exception {
        MemoryRpc rpc = new MemoryRpc(new ServiceFilterProcessor<>(new Filters()));
        Protocol p = rpc.protocol;
        // An unknown method is answered with type 3 and exception code 1.
        assertEquals(3, call(p, "listFilters", 8, null, null).type);
        assertEquals(1, ApplicationException.read(p).code);
        // refresh without a filter makes the handler throw; the reply carries code 7.
        assertEquals(3, call(p, "refresh", 9, null, null).type);
        assertEquals(7, ApplicationException.read(p).code);
        // After that error the server thread ends on its own within five seconds, without
        // rpc.close.
        rpc.server.join(5000);
        assertFalse(rpc.server.isAlive());
    }
}
