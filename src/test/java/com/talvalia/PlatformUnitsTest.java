/*
 * Robolectric tests for several small platform pieces: how a device/channel key decides equality,
 * the endpoint string a Wi-Fi route descriptor builds, event delivery to every registered platform
 * listener, and storing records in the hash-services and device-auth SQLite databases. Each test
 * builds its own inputs except the event test. That test borrows the shared platform singleton's
 * listener list and must empty it afterwards, so later tests don't inherit its listeners.
 */
package com.talvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import org.robolectric.RuntimeEnvironment;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlatformUnitsTest {
    @Test
    public void deviceChannelKeyNeedsBothPartsAndKeepsTheirOrder() {
        assertEquals(new DeviceChannelKey("u1", "inet"), new DeviceChannelKey("u1", "inet"));
        assertEquals(new DeviceChannelKey("u1", "inet").hashCode(), new DeviceChannelKey("u1", "inet").hashCode());
        // Swapping the two parts must give an unequal key, so equality depends on each string's
        // position, not just on which strings are present.
        assertNotEquals(new DeviceChannelKey("u1", "inet"), new DeviceChannelKey("inet", "u1"));
        try {
            // An empty second part must throw IllegalArgumentException at construction; reaching
            // fail() would mean the key was accepted.
            new DeviceChannelKey("u1", "");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void wifiRouteDescribesTheLocalInetEndpoint() {
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        // The descriptor reads the SSID from the shadowed WifiManager's connection info, so the
        // shadow has to be set before the descriptor is constructed.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        Route route = new Route();
        route.ipv4 = "127.0.0.1";
        route.macAddress = "aa:bb:cc:dd:ee:ff";
        route.unsecurePort = 4070;
        // Marks only the unsecure port as set; the expected string shows the MAC with its colons
        // removed and the unset secure port printed as 0.
        route.portsSet[0] = true;
        assertEquals("uri:urn:inet-endpoint:ssid:Home:mac:aabbccddeeff:ipv4:127.0.0.1:unsec:4070:sec:0",
                new WifiRouteDescriptor(route, context).route);
        route.portsSet[0] = false;
        // With no port marked as set, no route string is built and the field stays null.
        assertNull(new WifiRouteDescriptor(route, context).route);
    }

    @Test
    public void platformEventsReachEveryListener() throws Exception {
        // The shared singleton is used, so the listeners added here stay registered until the
        // clear at the end of this test.
        WhisperLinkPlatform platform = WhisperLinkPlatform.InstanceHolder.INSTANCE;
        List<Integer> failures = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(2);
        for (int i = 0; i < 2; i++) {
            platform.listeners.add(new WhisperLinkListener() {
                @Override
                public void onConnected() {
                }

                @Override
                public void onDisconnected() {
                }

                @Override
                public void onConnectFailed(int error) {
                    failures.add(error);
                    done.countDown();
                    // Both listeners throw, yet the latch still needs both calls, so dispatch must
                    // keep going after one listener's exception.
                    throw new IllegalStateException("listener fault");
                }

                @Override
                public void onDisconnectFailed(int error) {
                }
            });
        }
        // Event 3 with error 1012 must reach onConnectFailed; the latch and the thread-safe list
        // let delivery happen on another thread.
        WhisperLinkPlatform.dispatchEvent(platform, 3, 1012);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Collections.nCopies(2, 1012), failures);
        // Removes this test's listeners from the singleton so they cannot fire during later tests.
        platform.listeners.clear();
    }

    @Test
    public void databasesKeepTheirRecords() {
        Context context = RuntimeEnvironment.getApplication();
        HashServicesDatabase hashes = new HashServicesDatabase(context);
        // Deleting before the database field is assigned returns 0 instead of failing; the quote
        // in the key must not break the delete's query.
        assertEquals(0, hashes.deleteByHash("h'1"));
        // deleteByHash works on this field, so it is filled from getWritableDatabase before the
        // row is inserted directly.
        hashes.database = hashes.getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("hash", "h'1");
        row.put("services", new byte[] {1, 2});
        hashes.database.insert("hashservices", null, row);
        assertEquals(1, hashes.deleteByHash("h'1"));
        // A second delete finds nothing, which shows the first one really removed the row.
        assertEquals(0, hashes.deleteByHash("h'1"));

        DeviceAuthDatabase auth = new DeviceAuthDatabase(context);
        auth.open();
        // open() sets a static flag and a static database handle, so every DeviceAuthDatabase
        // instance shares them.
        assertTrue(DeviceAuthDatabase.databaseOpen);
        row = new ContentValues();
        row.put("uuid", "tv");
        row.put("authdata", new byte[] {7});
        DeviceAuthDatabase.database.insert("deviceAuthRecords", null, row);
        try (Cursor c = DeviceAuthDatabase.database.query("deviceAuthRecords", null, "uuid=?", new String[] {"tv"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The all-columns query holds the authdata blob at index 1, so authdata is the table's
            // second column, after uuid.
            assertEquals(7, c.getBlob(1)[0]);
        }
    }
}
