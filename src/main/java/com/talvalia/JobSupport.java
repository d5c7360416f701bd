package com.talvalia;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** The state holder of a job whose handlers are JobBase nodes. */
public class JobSupport {
    public static final AtomicReferenceFieldUpdater<JobSupport, Object> STATE_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(JobSupport.class, Object.class, "state");

    public volatile Object state = EMPTY.INSTANCE;

    public final Object state() {
        return state;
    }
}
