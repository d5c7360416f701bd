package com.talvalia.cast;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.icastsdk.device.ConnectableDevice;
import com.icastsdk.device.ConnectableDeviceListener;
import com.icastsdk.service.DeviceService;
import com.icastsdk.discovery.DiscoveryManager;
import com.icastsdk.discovery.DiscoveryManagerListener;
import com.icastsdk.service.command.ServiceCommandError;
import com.talvalia.CastManager;
import com.talvalia.MediaBean;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.time.Duration;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Shared steps of the cast tests: this machine as the Wi-Fi address, waiting on the main looper. */
final class CastTestSupport {
    private CastTestSupport() {
    }

    /** Points the Wi-Fi address that castMedia uses at 127.0.0.1 and waits for MediaServer. */
    static void useLoopbackWifi(Context context) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // A successful socket connect shows the server is listening; any failure counts as not yet
        // and is retried.
        await("MediaServer on 9898", () -> {
            try (Socket ignored = new Socket("127.0.0.1", 9898)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** Finds the stand-in TV through discovery and connects it the way the cast screen does. */
    static ConnectableDevice connectTv() {
        AtomicReference<ConnectableDevice> found = new AtomicReference<>();
        // Each added device is kept, and later additions overwrite earlier ones.
        CastManager.INSTANCE.restartDiscovery(new DiscoveryManagerListener() {
            public void onDeviceAdded(DiscoveryManager m, ConnectableDevice d) { found.set(d); }
            public void onDeviceUpdated(DiscoveryManager m, ConnectableDevice d) { }
            public void onDeviceRemoved(DiscoveryManager m, ConnectableDevice d) { }
            public void onDiscoveryFailed(DiscoveryManager m, ServiceCommandError e) { }
        });
        await("a TV", () -> found.get() != null);
        // listeners left on the TV by earlier tests' screens
        found.get().getListeners().clear();
        AtomicReference<ConnectableDevice> ready = new AtomicReference<>();
        CastManager.INSTANCE.connect(found.get(), new ConnectableDeviceListener() {
            public void onDeviceReady(ConnectableDevice d) { ready.set(d); }
            public void onDeviceDisconnected(ConnectableDevice d) { }
            public void onPairingRequired(ConnectableDevice d, DeviceService s, DeviceService.PairingType t) { }
            public void onCapabilityUpdated(ConnectableDevice d, List<String> a, List<String> r) { }
            public void onConnectionFailed(ConnectableDevice d, ServiceCommandError e) { }
        });
        // The device is returned only after onDeviceReady, so callers can cast at once.
        await("TV ready", () -> ready.get() != null);
        return ready.get();
    }

    /** A local file of the given name whose bytes the TV must receive. */
    static MediaBean localMedia(Context context, String name, String mimeType) throws Exception {
        File file = new File(context.getCacheDir(), name);
        // The content includes the name, so files with different names hash differently.
        Files.write(file.toPath(), ("bytes of " + name).getBytes("UTF-8"));
        MediaBean bean = new MediaBean();
        bean.setFilePath(file.getAbsolutePath());
        bean.setMimeType(mimeType);
        bean.setDisplayName(name);
        return bean;
    }

    /** The URL castMedia gives the TV for a local file; the TV reports this duration for it. */
    static String mediaUrl(MediaBean bean, long durationMs) {
        String url = "http://127.0.0.1:9898" + bean.getFilePath().replace(" ", "+");
        // Registering under that exact URL lets a MediaMetadataRetriever opened on it report
        // durationMs.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url, new HashMap<>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return url;
    }

    static String sha1(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file.toPath()))) {
            // %02x keeps leading zeros, so each byte gives two hex digits and a SHA-1 digest gives
            // 40 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static void await(String what, BooleanSupplier condition) {
        // Gives up after 15 seconds of wall-clock time, failing with the name of what was awaited.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Both steps are needed: idling runs posted main-thread work and moves Robolectric's
            // clock 10 ms, while the sleep gives background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
