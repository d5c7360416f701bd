package com.talvalia;

/** Creates instances of classes. */
public interface InstanceFactory {
}
