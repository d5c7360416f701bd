package com.talvalia;

import android.os.Bundle;

/**
 * Listener interface for events where an android Bundle of arguments is sent.
 */
public interface BundleEventListener {
    /**
     * Sent when an event is triggered with an android Bundle of arguments.
     * @param event Type of event
     * @param args Bundle of arguments for the specific event
     */
    void onEvent(String event, Bundle args);
}
