/*
 * Sends each client call across MemoryRpc to a processor that logs the method name, reads the
 * call's arguments generically as a map by field id, and replies from a per-name table, with an
 * empty result struct for names not in it. The test checks three reply shapes, a success field, no
 * field and a declared exception in field 1, and then the argument encoding of several calls.
 */
package com.talvalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import org.junit.Test;

public class MediaPlayerClientTest {
    @Test
    public void everyCallReachesThePlayerAndGetsItsReply() throws Exception {
        List<String> names = new ArrayList<>();
        Map<String, Object> args = new HashMap<>();
        Map<String, Consumer<Protocol>> results = new HashMap<>();
        // Field id 0 of type 12 holds a successful struct result.
        results.put("getStatus", out -> {
            out.writeFieldBegin(new FieldHeader("success", (byte) 12, (short) 0));
            ProtocolHelper.writeEmptyStruct("PlayerStatus", out);
        });
        results.put("getDuration", out -> {
            out.writeFieldBegin(new FieldHeader("success", (byte) 10, (short) 0));
            out.writeI64(90000L);
        });
        // Field id 1 carries the declared exception, which the client rethrows with its message.
        results.put("getPosition", out -> {
            out.writeFieldBegin(new FieldHeader("ex", (byte) 12, (short) 1));
            ProtocolHelper.writeStructBegin("MediaPlayerException", out);
            ProtocolHelper.writeStringField(out, new FieldHeader("message", (byte) 11, (short) 1), "nothing playing");
            out.writeFieldStop();
        });
        MemoryRpc rpc = new MemoryRpc((in, out) -> {
            MessageHeader msg = in.readMessageBegin();
            names.add(msg.name);
            // Each call's arguments form one struct, read as type 12 into a map by field id.
            args.put(msg.name, MemoryRpc.read(in, (byte) 12));
            MemoryRpc.reply(out, msg, results.get(msg.name));
            return true;
        });
        MediaPlayerClient player = (MediaPlayerClient) new MediaPlayerClient.ClientFactoryImpl().getClient(rpc.protocol);

        assertNotNull(player.getStatus());
        try {
            // With no table entry the reply is an empty result struct, which the client reports as
            // ApplicationException code 5.
            player.getMediaInfo();
            fail();
        } catch (ApplicationException e) {
            assertEquals(5, e.code);
        }
        // The null last argument is not written, so the struct holds four fields.
        player.setMediaSource("http://127.0.0.1/a.mp4", "{}", true, false, null);
        player.seek(new Timestamp(2), 1500L);
        DeviceInfo device = new DeviceInfo();
        device.uuid = "tv";
        player.addStatusCallback(new CallbackDescription(device, new ServiceInfo()));
        // A null argument produces an empty argument struct.
        player.removeStatusCallback(null);
        assertEquals(90000L, player.getDuration());
        try {
            player.getPosition();
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof MediaPlayerException);
            assertEquals("nothing playing", e.getMessage());
        }
        player.pause();
        player.play();
        player.stop();
        rpc.close();

        assertArrayEquals(new String[] {"getStatus", "getMediaInfo", "setMediaSource", "seek", "addStatusCallback",
                "removeStatusCallback", "getDuration", "getPosition", "pause", "play", "stop"}, names.toArray());
        Map<?, ?> source = (Map<?, ?>) args.get("setMediaSource");
        assertEquals("http://127.0.0.1/a.mp4", source.get(1));
        assertEquals("{}", source.get(2));
        assertEquals(true, source.get(3));
        assertEquals(false, source.get(4));
        assertEquals(4, source.size());
        Map<?, ?> seek = (Map<?, ?>) args.get("seek");
        // Timestamp(2) is sent as the plain integer 2 in field 1.
        assertEquals(2, seek.get(1));
        assertEquals(1500L, seek.get(2));
        Map<?, ?> callback = (Map<?, ?>) ((Map<?, ?>) args.get("addStatusCallback")).get(1);
        assertEquals("tv", ((Map<?, ?>) callback.get(1)).get(1));
        assertTrue(((Map<?, ?>) args.get("removeStatusCallback")).isEmpty());
        // seqId counts one per call, and eleven calls were made.
        assertEquals(11, player.seqId);
    }
}
