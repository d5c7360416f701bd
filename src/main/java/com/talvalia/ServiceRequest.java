package com.talvalia;

/**
 * Request created with a service id.
 */
public class ServiceRequest extends ConnectionRequest {

    public ServiceRequest(String sid) {
        // Sets the sid field inherited from ConnectionRequest after its no-argument constructor
        // has run.
        this.sid = sid;
    }
}
