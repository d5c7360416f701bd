package com.talvalia;

/** A job node that reports whether it is still active. */
public abstract class JobNodeBase {
    public abstract boolean isActive();
}
