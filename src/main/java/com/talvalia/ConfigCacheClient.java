/*
 * Shares one cache client per config file name and memoizes a single read of that config. getTask
 * builds a read task from config.read and the executor the first time. It returns that same task
 * while the task is incomplete or has succeeded, and replaces it only once it has completed
 * unsuccessfully.
 */
package com.talvalia;

import androidx.annotation.AnyThread;
import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

@AnyThread
public class ConfigCacheClient {
    /**
     * Runs each task on the calling thread.
     */
    public static final Executor DIRECT_EXECUTOR = Runnable::run;
    @GuardedBy("ConfigCacheClient.class")
    public static final Map<String, ConfigCacheClient> INSTANCES = new HashMap();
    public final ConfigStorage config;
    public final ExecutorService executor;
    @GuardedBy("this")
    @Nullable
    public Task<ConfigContainer> fetchTask;

    /**
     * A second call with the same file name returns the first instance and ignores the executor
     * and config passed in.
     */
    public static synchronized ConfigCacheClient getInstance(ExecutorService executorService, ConfigStorage config) {
        synchronized (ConfigCacheClient.class) {
            String fileName = config.fileName;
            if (!INSTANCES.containsKey(fileName)) {
                INSTANCES.put(fileName, new ConfigCacheClient(executorService, config));
            }
            return INSTANCES.get(fileName);
        }
    }

    public synchronized Task<ConfigContainer> getTask() {
        if (this.fetchTask == null || (this.fetchTask.isComplete() && !this.fetchTask.isSuccessful())) {
            this.fetchTask = Tasks.call(this.executor, this.config::read);
        }
        return this.fetchTask;
    }

    public ConfigCacheClient(ExecutorService executorService, ConfigStorage config) {
        this.executor = executorService;
        this.config = config;
        this.fetchTask = null;
    }
}
