package com.talvalia;

import java.util.concurrent.Executor;

/**
 * Holds a shared default factory and a pass-through executor helper.
 */
public final class ExecutorSupport {

    /**
     * This is a mutable static, so reassigning it changes the factory for every later reader.
     */
    public static InstanceFactory defaultFactory = DefaultInstanceFactory.INSTANCE;

    /**
     * Returns the given executor unchanged.
     */
    public static Executor identity(Executor ex) {
        return ex;
    }

}
