/*
 * Sends service notifications from ServiceMessages.ServiceClient through an in-memory connection
 * to a ServiceProcessor with a recording handler. The tests check that devices, routes and service
 * fields arrive intact, including nulls. They also check the error replies for an unknown method
 * and for a handler that throws, after which the server stops. A last test checks that the client
 * rejects a reply whose seqid does not match its call.
 */
package com.talvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class ServiceMessagesTest {
    /**
     * Records each callback with its arguments; an explorerId of "refuse" throws ProtocolException
     * to simulate a handler failure.
     */
    static class Recorder implements ServiceMessages.ServiceHandler {
        final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void serviceAdded(DeviceInfo device, ServiceInfo description, String explorerId) {
            if ("refuse".equals(explorerId)) {
                throw new ProtocolException("refused");
            }
            calls.add(new Object[] {"added", device, description, explorerId});
        }

        @Override
        public void serviceRemoved(DeviceInfo device, ServiceInfo description, String explorerId) {
            calls.add(new Object[] {"removed", device, description, explorerId});
        }

        @Override
        public void searchComplete(String explorerId) {
            calls.add(new Object[] {"search", explorerId});
        }

        @Override
        public void discoveryComplete(String explorerId) {
            calls.add(new Object[] {"discovery", explorerId});
        }
    }

    /**
     * Builds a device with one inet route that has only the unsecure port marked as set.
     */
    private static DeviceInfo device() {
        DeviceInfo device = new DeviceInfo();
        device.uuid = "uuid-1";
        device.friendlyName = "Living room";
        device.deviceType = 3;
        device.routes = new java.util.HashMap<>();
        Route route = new Route();
        route.ipv4 = "127.0.0.1";
        route.unsecurePort = 4070;
        route.portsSet[0] = true;
        device.routes.put("inet", route);
        return device;
    }

    @Test
    public void callbacksReachTheHandlerAndDiscoveryCompleteIsAnswered() throws Exception {
        Recorder handler = new Recorder();
        MemoryRpc rpc = new MemoryRpc(new ServiceMessages.ServiceProcessor<>(handler));
        ServiceMessages.ServiceClient client = (ServiceMessages.ServiceClient)
                new ServiceMessages.ServiceClient.ServiceClientFactory().getClient(rpc.protocol);
        // flags 4 and version 3 are checked on the receiving side.
        client.serviceAdded(device(), new ServiceInfo("amzn.media", "Player", 1, 2, 4, (short) 3), "mdns");
        // A null service and a null explorer id must arrive as null.
        client.serviceRemoved(device(), null, null);
        client.searchComplete("tcomm");
        client.discoveryComplete("mdns");
        // Four calls leave seqid at 4, one step per call.
        assertEquals(4, client._seqid);
        rpc.close();

        assertEquals(4, handler.calls.size());
        Object[] added = handler.calls.get(0);
        DeviceInfo device = (DeviceInfo) added[1];
        ServiceInfo service = (ServiceInfo) added[2];
        assertEquals("uuid-1", device.uuid);
        assertEquals("Living room", device.friendlyName);
        assertEquals(3, device.deviceType);
        assertEquals("127.0.0.1", device.routes.get("inet").ipv4);
        assertEquals(4070, device.routes.get("inet").unsecurePort);
        // portsSet[1] was never set, so after decoding it is still false.
        assertFalse(device.routes.get("inet").portsSet[1]);
        assertEquals("amzn.media", service.sid);
        assertEquals(4, service.flags);
        assertEquals(3, service.version);
        assertEquals("mdns", added[3]);
        Object[] removed = handler.calls.get(1);
        assertEquals("removed", removed[0]);
        assertNull(removed[2]);
        assertNull(removed[3]);
        assertEquals("tcomm", handler.calls.get(2)[1]);
        assertEquals("discovery", handler.calls.get(3)[0]);
    }

    @Test
    public void unknownMethodAndRefusedCallGetErrorReplies() throws Exception {
        MemoryRpc rpc = new MemoryRpc(new ServiceMessages.ServiceProcessor<>(new Recorder()));
        Protocol p = rpc.protocol;
        // A raw call with seqid 41 to a method the processor does not know.
        p.writeMessageBegin(new MessageHeader("noSuchCall", (byte) 1, 41));
        ProtocolHelper.writeEmptyStruct("noSuchCall_args", p);
        p.writeMessageEnd();
        p.transport.flush();
        MessageHeader reply = p.readMessageBegin();
        assertEquals(3, reply.type);
        assertEquals(41, reply.seqid);
        ApplicationException error = ApplicationException.read(p);
        assertEquals(1, error.code);
        assertTrue(error.getMessage().contains("noSuchCall"));

        // A handler's refusal is answered with code 7 and ends the connection.
        ServiceMessages.ServiceClient client = new ServiceMessages.ServiceClient(p, p);
        // serviceAdded sends without waiting for a reply, so the error the server writes back is
        // read here directly.
        client.serviceAdded(null, null, "refuse");
        reply = p.readMessageBegin();
        assertEquals(3, reply.type);
        assertEquals(7, ApplicationException.read(p).code);
        // After the refusal the server thread stops within five seconds.
        rpc.server.join(5000);
        assertFalse(rpc.server.isAlive());
    }

    @Test
    public void replyWithAnotherSeqidIsRejected() throws Exception {
        // A processor that answers discoveryComplete with a stale sequence id.
        MemoryRpc rpc = new MemoryRpc((in, out) -> {
            MessageHeader msg = in.readMessageBegin();
            // Reads past the argument struct without decoding it.
            ProtocolUtil.skip(in, (byte) 12, Integer.MAX_VALUE);
            MemoryRpc.reply(out, new MessageHeader(msg.name, (byte) 2, msg.seqid - 1), null);
            return true;
        });
        try {
            new ServiceMessages.ServiceClient(rpc.protocol, rpc.protocol).discoveryComplete("mdns");
            fail();
        } catch (ApplicationException e) {
            // The client rejects a reply whose seqid differs from its call with
            // ApplicationException code 4.
            assertEquals(4, e.code);
        }
        rpc.close();
    }
}
