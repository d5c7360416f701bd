/*
 * Holds the state for checking newly found devices: a pending queue of device-and-route-type keys,
 * a map from each key to a VerificationTask, a pool named after the class and a timeout fixed at
 * LONG_TIMEOUT. collectCandidates builds those keys from a device list.
 */
package com.talvalia;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DeviceFoundVerifier {

    /**
     * Timeouts in milliseconds: 2000, 5000 and 30000.
     */
    public static final long SHORT_TIMEOUT = TimeUnit.SECONDS.toMillis(2);
    public static final long MEDIUM_TIMEOUT = TimeUnit.SECONDS.toMillis(5);
    public static final long LONG_TIMEOUT = TimeUnit.SECONDS.toMillis(30);

    public final ExplorerManager host;
    public final DeviceLostVerifier lostVerifier;
    public final WorkerPool pool;

    public final BlockingQueue<DeviceChannelKey> pending = new LinkedBlockingQueue<DeviceChannelKey>();

    public final Map<DeviceChannelKey, VerificationTask> verifying = new ConcurrentHashMap<DeviceChannelKey, VerificationTask>();

    public final long timeout;

    public Thread worker;

    public DeviceFoundVerifier(ExplorerManager host, DeviceLostVerifier lostVerifier) {
        this.host = host;
        this.lostVerifier = lostVerifier;
        this.pool = new WorkerPool("DeviceFoundVerifier");
        this.timeout = LONG_TIMEOUT;
    }

    /**
     * Keys each non-local device that has routes once per route type except "wfd", and the set
     * drops repeats. A device with "inet" and "wfd" routes yields one key, and an empty list
     * yields an empty set.
     */
    public final Set<DeviceChannelKey> collectCandidates(List<DeviceInfo> devices) {
        Set<DeviceChannelKey> candidates = new HashSet<DeviceChannelKey>();
        for (DeviceInfo device : devices) {
            if (!CommonUtils.isLocal(device) && device.getRouteCount() != 0) {
                for (String type : device.routes.keySet()) {
                    if (!"wfd".equals(type)) {
                        candidates.add(new DeviceChannelKey(device.uuid, type));
                    }
                }
            }
        }
        return candidates;
    }
}
