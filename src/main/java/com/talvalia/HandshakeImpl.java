/*
 * Handshake value whose public resource descriptor starts as "*" and is returned as is by its
 * getter.
 */
package com.talvalia;

public class HandshakeImpl extends BaseValue implements HandshakeData, ClientHandshake {
    public String resourceDescriptor = "*";

    @Override
    public String getResourceDescriptor() {
        return resourceDescriptor;
    }

}
