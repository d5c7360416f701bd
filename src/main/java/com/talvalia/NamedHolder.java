package com.talvalia;

/**
 * Request created with a service id.
 */
public class NamedHolder extends ConnectionRequest {

    public NamedHolder(String name) {
        // Sets the sid field inherited from ConnectionRequest after its no-argument constructor
        // has run.
        this.sid = name;
    }
}
