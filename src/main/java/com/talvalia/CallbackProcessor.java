package com.talvalia;

/** A callback that a WhisperPlayServer serves under the registration the registrar gives it. */
public abstract class CallbackProcessor extends NoOpLifecycleCallbacks {
    public CallbackDescription registration;

    public abstract String getServiceName();

    public CallbackDescription getCallbackDescription() {
        return registration;
    }

    public void setRegistration(CallbackDescription registration) {
        this.registration = registration;
    }
}
