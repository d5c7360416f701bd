package com.talvalia;

/** Is told when its owner starts. */
public interface LifecycleCallback {
    void onStart();
}
