package com.talvalia;

/** Decides on an incoming WhisperLink connection: 200 accepts it. */
public interface ConnectionAuthorizer {
    int authorize(String sid, String uuid, String name, String type);
}
