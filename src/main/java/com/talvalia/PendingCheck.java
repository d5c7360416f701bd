/*
 * dueAt is fixed from the wall clock at construction. getDelay counts down toward it, and
 * compareTo orders checks by remaining delay, so the earliest-due check sorts first.
 */
package com.talvalia;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/** A device to check again on a channel once its delay has passed. */
public class PendingCheck implements Delayed {
    public final DeviceChannelKey key;
    public final long dueAt;

    public PendingCheck(DeviceChannelKey key, long delayMs) {
        this.key = key;
        this.dueAt = System.currentTimeMillis() + delayMs;
    }

    public boolean matches(String uuid, String channel) {
        return key.uuid.equals(uuid) && key.channel.equals(channel);
    }

    @Override
    public long getDelay(TimeUnit unit) {
        // With delayMs 5000, 2500 ms later getDelay(SECONDS) gives 2, because convert truncates;
        // once overdue, the delay goes negative.
        return unit.convert(dueAt - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed other) {
        return Long.compare(getDelay(TimeUnit.MILLISECONDS), other.getDelay(TimeUnit.MILLISECONDS));
    }
}
