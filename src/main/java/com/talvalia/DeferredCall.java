/*
 * Wraps one pending call as a Runnable: the target, origin, name, value and timestamp are fixed at
 * construction, and run() passes them unchanged to the target's process method on whatever thread
 * runs it.
 */
package com.talvalia;

public final class DeferredCall implements Runnable {

    public final DeferredTarget owner;
    public final String origin;
    public final String name;
    public final Object value;
    public final long timestamp;

    public DeferredCall(final DeferredTarget target,
                        final String origin,
                        final String name,
                        final Object value,
                        final long timestamp) {
        this.owner = target;
        this.origin = origin;
        this.name = name;
        this.value = value;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        owner.process(origin, name, value, timestamp);
    }

}
