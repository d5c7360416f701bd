package com.talvalia;

/** Told when a task completes. */
public interface CompletionListener<T> {
    void onComplete(Task<T> task);
}
