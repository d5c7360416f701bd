package com.talvalia;

/** Wraps a payload so that each reader sees it from its start. */
public interface DataRewinder {
    Object getPayload();

    void release();

    interface Factory {
        DataRewinder wrap(Object payload);

        Class<?> getType();
    }
}
