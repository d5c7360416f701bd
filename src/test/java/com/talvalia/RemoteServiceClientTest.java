/*
 * Runs RemoteServiceClient against an in-memory fake server. The fake server records each incoming
 * call's name and decodes its arguments into maps keyed by field id. It answers from prepared
 * reply bodies, or with an exception for getLocalService. The test checks both the values the
 * client returns or throws and the arguments the server received.
 */
package com.talvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import org.junit.Test;

public class RemoteServiceClientTest {
    /**
     * Builds a DeviceInfo with only the uuid set, which is all these calls need.
     */
    private static DeviceInfo device(String uuid) {
        DeviceInfo device = new DeviceInfo();
        device.uuid = uuid;
        return device;
    }

    @Test
    public void deviceManagerCallsCarryTheirArgumentsAndReplies() throws Exception {
        List<String> names = new ArrayList<>();
        Map<String, Map<?, ?>> args = new HashMap<>();
        Map<String, Consumer<Protocol>> results = new HashMap<>();
        // Each prepared reply writes field 0, named success and tagged type 12, followed by the
        // struct's own write.
        results.put("getFullDeviceInfo", out -> {
            out.writeFieldBegin(new FieldHeader("success", (byte) 12, (short) 0));
            device("remote-tv").write(out);
        });
        results.put("exchangeDeviceServices", out -> {
            out.writeFieldBegin(new FieldHeader("success", (byte) 12, (short) 0));
            new DeviceServices(device("remote-tv"), Collections.singletonList(new ServiceInfo("amzn.player", "Player", 0, 0, 0, (short) 1))).write(out);
        });
        // The fake server decodes each argument struct into a map keyed by field id, so the checks
        // at the end can look into what the client sent.
        MemoryRpc rpc = new MemoryRpc((in, out) -> {
            MessageHeader msg = in.readMessageBegin();
            names.add(msg.name);
            args.put(msg.name, (Map<?, ?>) MemoryRpc.read(in, (byte) 12));
            // getLocalService is answered with a type 3 message carrying ApplicationException 6;
            // the client must rethrow it with its code and message intact.
            if (msg.name.equals("getLocalService")) {
                out.writeMessageBegin(new MessageHeader(msg.name, (byte) 3, msg.seqid));
                new ApplicationException(6, "internal error").write(out);
                out.transport.flush();
            } else {
                // Calls with no entry in results get a null body; for getCurrentUserInfo the
                // client then throws ApplicationException with code 5.
                MemoryRpc.reply(out, msg, results.get(msg.name));
            }
            return true;
        });
        RemoteServiceClient client = (RemoteServiceClient) new RemoteServiceClient.RemoteServiceClientFactory().getClient(rpc.protocol);

        assertEquals("remote-tv", client.getFullDeviceInfo().uuid);
        DeviceServices ours = new DeviceServices(device("phone"), Collections.singletonList(new ServiceInfo("amzn.cb", null, 0, 0, 0, (short) 0)));
        DeviceServices theirs = client.exchangeDeviceServices(ours, "amzn.dm");
        assertEquals("remote-tv", theirs.device.uuid);
        assertEquals("amzn.player", theirs.services.get(0).sid);
        assertEquals(1, theirs.services.get(0).version);
        // These two calls return nothing to check; their arguments are verified from the recorded
        // maps below.
        client.remoteServicesFound(device("tv2"), Collections.emptyList(), "phone");
        client.registerUserListener(new CallbackDescription(device("phone"), null), true);
        try {
            client.getCurrentUserInfo(true);
            fail();
        } catch (ApplicationException e) {
            assertEquals(5, e.code);
        }
        try {
            client.getLocalService("amzn.player");
            fail();
        } catch (ApplicationException e) {
            assertEquals(6, e.code);
            assertEquals("internal error", e.getMessage());
        }
        rpc.close();

        Map<?, ?> exchange = args.get("exchangeDeviceServices");
        // Field 1 is the DeviceServices struct: its field 1 is the device, whose field 1 is the
        // uuid, and its field 2 is the service list.
        Map<?, ?> sent = (Map<?, ?>) exchange.get(1);
        assertEquals("phone", ((Map<?, ?>) sent.get(1)).get(1));
        assertEquals("amzn.cb", ((Map<?, ?>) ((List<?>) sent.get(2)).get(0)).get(1));
        assertEquals("amzn.dm", exchange.get(2));
        Map<?, ?> found = args.get("remoteServicesFound");
        assertEquals(Collections.emptyList(), found.get(2));
        assertEquals("phone", found.get(3));
        assertEquals(true, args.get("registerUserListener").get(2));
        assertEquals(true, args.get("getCurrentUserInfo").get(1));
        assertEquals("amzn.player", args.get("getLocalService").get(1));
        // Six calls reach the server, including the two answered with errors.
        assertEquals(6, names.size());
    }
}
