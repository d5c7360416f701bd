package com.talvalia;

/** Store of per-device auth records. */
public interface AuthDataStorageProvider {
}
