package com.talvalia;

/** The running platform that a Platform creates; PlatformManager starts and stops it. */
public interface PlatformComponent<L extends Lifecycle> {
    void start();

    void stop();
}
