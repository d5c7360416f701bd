package com.talvalia;

/** A component with a lifecycle. */
public interface Lifecycle {
}
