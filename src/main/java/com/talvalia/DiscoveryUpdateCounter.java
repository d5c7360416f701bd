package com.talvalia;

/** Hands out the local device's discovery record, numbered; clear() starts the numbers again. */
public class DiscoveryUpdateCounter {
    private int count;

    public synchronized DiscoveryUpdate getUpdate() {
        return new DiscoveryUpdate(CommonUtils.getLocalDevice(true), ++count);
    }

    public synchronized void clear() {
        count = 0;
    }
}
