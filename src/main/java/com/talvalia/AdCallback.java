package com.talvalia;

/**
 * Told when an ad step is over: the full-screen ad was closed, or there was none to show.
 */
public interface AdCallback {
    void onCallBack();
}
