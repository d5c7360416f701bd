package com.talvalia;

/** The result of work that finishes later: pending, then complete with success or failure. */
public abstract class Task<T> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();
}
