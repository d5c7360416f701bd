package com.talvalia;

/**
 * Declares no methods. Implementing it only tags a type.
 */
public interface Marker2
{
    // Marker interface
}
