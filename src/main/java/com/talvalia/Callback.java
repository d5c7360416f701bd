package com.talvalia;

/** Receives callback events. */
public interface Callback {
    void onEvent(CallbackEvent event);
}
