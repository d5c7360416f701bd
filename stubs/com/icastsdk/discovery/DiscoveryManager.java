/* Stand-in for the cast SDK's discovery (com.icastsdk is not served; a TV is a device): it knows one
 * stand-in TV and reports it to its listeners, on the main thread, each time discovery starts. */
package com.icastsdk.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.icastsdk.device.ConnectableDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscoveryManager {
    public enum PairingLevel { OFF, ON }

    private static DiscoveryManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final ConnectableDevice tv = new ConnectableDevice("stand-in-tv", "Stand-in TV", "DLNA");
    private PairingLevel pairingLevel = PairingLevel.OFF;
    private boolean started;

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DiscoveryManager();
        }
    }

    public static synchronized DiscoveryManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DiscoveryManager.init was not called");
        }
        return instance;
    }

    public void setPairingLevel(PairingLevel level) {
        pairingLevel = level;
    }

    /** The stand-in knows a single device type. */
    public void registerDefaultDeviceTypes() {
    }

    public void start() {
        started = true;
        handler.post(() -> {
            if (started) {
                for (DiscoveryManagerListener listener : listeners) {
                    listener.onDeviceAdded(this, tv);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public void addListener(DiscoveryManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }
}
