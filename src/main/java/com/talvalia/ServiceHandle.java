package com.talvalia;

/** A platform service's descriptor: what it holds. */
public class ServiceHandle {
    public Object holder;
}
