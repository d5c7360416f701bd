package com.talvalia;

/** A listener that dispatches its pending events when run. */
public abstract class SourceListener implements EventSource.Listener {
    public abstract void dispatch();
}
