package com.talvalia;

/** A system service the platform hosts: its description and the stub that serves its calls. */
public abstract class BaseService {
    public ServiceInfo description;

    public Object getSelf() {
        return this;
    }

    public void initialize() {
    }

    public void start() {
    }

    public void stopService() {
    }

    public abstract MessageProcessor createStub();

    public Class<?>[] getCallbackClasses() {
        return new Class<?>[0];
    }
}
