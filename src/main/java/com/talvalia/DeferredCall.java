package com.talvalia;

/**
 * Captures every argument at construction, so run() passes owner the timestamp given then, not the
 * time of running.
 */
public final class DeferredCall implements Runnable {

    public final DeferredTarget owner;
    public final String key;
    public final String tag;
    public final Object argument;
    public final long timestamp;

    public DeferredCall(final DeferredTarget target,
                        final String key,
                        final String tag,
                        final Object param,
                        final long timestamp) {
        this.owner = target;
        this.key = key;
        this.tag = tag;
        this.argument = param;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        owner.process(key, tag, argument, timestamp);
    }

}
