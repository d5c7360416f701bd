package com.talvalia;

/**
 * Declares no members of its own; all behaviour comes from EmptyHolder.
 */
public class ContinuationHolder extends EmptyHolder {
}
