package com.talvalia;

/** Tells lifecycle callbacks of start and stop. */
public interface LifecycleNotifier {
    void dispatchStart(LifecycleCallback owner);

    void dispatchStop(LifecycleCallback owner);
}
