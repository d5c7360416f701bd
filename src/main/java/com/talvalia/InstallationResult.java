package com.talvalia;

/** The answer of an installation registration. */
public abstract class InstallationResult {
    public enum ResponseCode {
        OK,
        BAD_CONFIG
    }
}
