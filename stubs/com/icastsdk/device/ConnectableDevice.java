/* Stand-in for the cast SDK's device (com.icastsdk is not served; a TV is a device): connecting
 * makes it ready at once (no pairing); its capabilities are one StandInTvPlayer. */
package com.icastsdk.device;

import android.os.Handler;
import android.os.Looper;

import com.icastsdk.service.DeviceService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectableDevice {
    private static final List<String> CAPABILITIES = Arrays.asList("MediaControl.Play",
            "MediaControl.Pause", "MediaControl.Seek", "MediaControl.Duration", "MediaControl.Position",
            "MediaControl.PlayState.Subscribe", "VolumeControl.Set");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private final StandInTvPlayer player = new StandInTvPlayer();
    private final String id;
    private final String friendlyName;
    private final String serviceId;
    private DeviceService.PairingType pairingType;
    private boolean connected;

    public ConnectableDevice(String id, String friendlyName, String serviceId) {
        this.id = id;
        this.friendlyName = friendlyName;
        this.serviceId = serviceId;
    }

    public String getId() { return id; }

    public String getFriendlyName() { return friendlyName; }

    public String getServiceId() { return serviceId; }

    public DeviceService.PairingType getPairingType() { return pairingType; }

    public void setPairingType(DeviceService.PairingType pairingType) {
        this.pairingType = pairingType;
    }

    public List<ConnectableDeviceListener> getListeners() { return listeners; }

    public void addListener(ConnectableDeviceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    public boolean isConnected() { return connected; }

    public void connect() {
        connected = true;
        List<ConnectableDeviceListener> told = new ArrayList<>(listeners);
        handler.post(() -> {
            for (ConnectableDeviceListener listener : told) {
                listener.onDeviceReady(this);
            }
        });
    }

    public void disconnect() {
        if (!connected) {
            return;
        }
        connected = false;
        player.stop(null);
        List<ConnectableDeviceListener> told = new ArrayList<>(listeners);
        handler.post(() -> {
            for (ConnectableDeviceListener listener : told) {
                listener.onDeviceDisconnected(this);
            }
        });
    }

    /** The stand-in TV asks for no PIN; a PIN sent while connecting is accepted. */
    public void sendPairingKey(String pin) {
        pairingType = null;
    }

    public void cancelPairing() {
        pairingType = null;
    }

    public boolean hasCapability(String capability) {
        return CAPABILITIES.contains(capability);
    }

    public <T> T getCapability(Class<T> capability) {
        return capability.isInstance(player) ? capability.cast(player) : null;
    }

    @Override
    public String toString() {
        return friendlyName + " (" + serviceId + ", " + id + ")";
    }
}
