package com.talvalia;

import java.net.InetSocketAddress;
import java.net.Socket;

/** Checks that a found device answers on a channel; one that does not goes to the lost verifier. */
public class VerificationTask implements Runnable {
    public final ExplorerManager owner;
    public final DeviceChannelKey key;
    public final DeviceLostVerifier lost;
    public final long timeoutMs;
    private volatile boolean finished;

    public VerificationTask(ExplorerManager owner, DeviceChannelKey key, DeviceLostVerifier lost, long timeoutMs) {
        this.owner = owner;
        this.key = key;
        this.lost = lost;
        this.timeoutMs = timeoutMs;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        try {
            DeviceInfo device = owner.records.getDevice(key.uuid, false);
            if (device != null && !isReachable(device, key.channel, timeoutMs)) {
                lost.add(key);
            }
        } finally {
            finished = true;
        }
    }

    /**
     * True when a TCP connection to the device's route on the channel opens within the timeout. A
     * route without an address or port (not an inet one) cannot be checked and counts as reachable.
     */
    public static boolean isReachable(DeviceInfo device, String channel, long timeoutMs) {
        Route route = device.routes == null ? null : device.routes.get(channel);
        String host = route == null ? null : route.ipv4 != null ? route.ipv4 : route.ipv6 != null ? route.ipv6 : route.hostname;
        if (host == null || route.unsecurePort <= 0) {
            return true;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, route.unsecurePort), (int) timeoutMs);
            return true;
        } catch (Exception e) {
            PlatformLog.debug("ConnectivityVerifier", "not reachable: " + CommonUtils.describeDevice(device) + " on " + channel, null);
            return false;
        }
    }
}
