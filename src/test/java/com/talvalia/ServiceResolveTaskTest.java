package com.talvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class ServiceResolveTaskTest {
    private final List<ResolveEvent> told = new ArrayList<>();
    private final ServiceRegistry.RegistryState state = new ServiceRegistry.RegistryState((ResolveListener) told::add);

    private TextRecord record(String text, String address) throws Exception {
        TextRecord r = new TextRecord(Collections.singletonMap("Instance", "tv"), 4000, 0, 0, false, text.getBytes());
        if (address != null) {
            r.addresses.add(InetAddress.getByName(address));
        }
        return r;
    }

    private void resolve(DnsRecord r) {
        new ServiceResolveTask(new ServiceHost(), state, new ResolveEventImpl("tv", "_amzn-wplay._tcp.local.", r)).run();
    }

    @Test
    public void aResolvedServiceIsReportedOnceUntilItsRecordChanges() throws Exception {
        TextRecord first = record("\u0003u=1", "127.0.0.1");
        resolve(first);
        resolve(record("\u0003u=1", "127.0.0.1"));
        assertEquals(1, told.size());
        DnsRecord stored = state.resolvedServices.get("tv._amzn-wplay._tcp.local.");
        assertNotSame(first, stored);
        first.text = new byte[0];
        assertEquals(4, stored.getTextBytes().length);

        resolve(record("\u0003u=2", "127.0.0.1"));
        resolve(record("\u0003u=2", "::1"));
        assertEquals(3, told.size());
    }

    @Test
    public void aRecordWithoutDataIsNeitherStoredNorReported() throws Exception {
        resolve(new TextRecord(Collections.singletonMap("Instance", "tv"), 4000, 0, 0, false, new byte[0]));
        resolve(null);
        assertTrue(state.resolvedServices.isEmpty());
        assertTrue(told.isEmpty());
    }
}
