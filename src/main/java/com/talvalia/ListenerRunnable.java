package com.talvalia;

/**
 * Runnable that dispatches to the target listener.
 */
public final class ListenerRunnable implements Runnable {
    public final EventSource.Listener target;

    public ListenerRunnable(EventSource.Listener target) {
        this.target = target;
    }

    /**
     * The target must be a SourceListener, or run throws ClassCastException.
     */
    @Override
    public final void run() {
        ((SourceListener) target).dispatch();
    }
}
