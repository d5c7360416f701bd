package com.talvalia;

/** Gives a version string read from a context. */
public interface VersionExtractor {
    String extract(Object context);
}
