/*
 * Captures a ClientState, two endpoints, a delay and a force flag, so that a Runnable can later
 * call transition with them.
 */
package com.talvalia;

public final class DelayedInvocation
implements Runnable {
    public final Endpoint first;
    public final Endpoint second;
    public final long delayMillis;
    public final boolean force;
    public final ClientState owner;

    public DelayedInvocation(ClientState owner, Endpoint first, Endpoint second, long delayMillis, boolean force) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.delayMillis = delayMillis;
        this.force = force;
    }

    @Override
    public final void run() {
        // The fifth argument to transition is always null here.
        this.owner.transition(this.first, this.second, this.delayMillis, this.force, null);
    }
}
