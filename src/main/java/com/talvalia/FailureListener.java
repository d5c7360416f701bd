package com.talvalia;

/** Told when a task fails. */
public interface FailureListener {
    void onFailure(Exception exception);
}
