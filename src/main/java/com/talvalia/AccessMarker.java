package com.talvalia;

/** Marks a constructor as reached through its helper; the argument is never read. */
public final class AccessMarker {
    private AccessMarker() {
    }
}
