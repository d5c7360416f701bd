package com.talvalia;

/** A value that can be copied. */
public interface Copyable<T> {
}
