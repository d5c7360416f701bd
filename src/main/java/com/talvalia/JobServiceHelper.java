package com.talvalia;

/** Runs measurement jobs for its host, a JobServiceHost. */
public final class JobServiceHelper {
    public final Object host;

    public JobServiceHelper(Object host) {
        this.host = host;
    }
}
