package com.talvalia;

/** Reads settings for the current session. */
public final class ConfigOwner extends RuntimeComponent {
    public ConfigOwner(MeasurementRuntime runtime) {
        super(runtime);
    }

    public SessionInfo getSessionInfo() {
        return runtime.sessionInfo;
    }
}
