package com.talvalia;

/** The current measurement session; sessionId stays null until a session starts. */
public final class SessionInfo extends InitializableComponent {
    public String sessionId;

    public SessionInfo(MeasurementRuntime runtime) {
        super(runtime);
    }

    @Override
    public boolean tryInitialize() {
        return false;
    }
}
