package com.talvalia;

/**
 * Declares no members of its own; all behaviour comes from BaseContinuationHolder.
 */
public class ContinuationHolder extends BaseContinuationHolder {
}
