package com.talvalia;

/** Wraps a payload so that each reader sees it from its start. */
public interface MessageCodec {
    Object getPayload();

    void release();

    interface Factory {
        MessageCodec wrap(Object payload);

        Class<?> getType();
    }
}
