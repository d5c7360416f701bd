package com.talvalia;

/** Which services or devices a registrar lookup asks for. */
public class ConnectionRequest {
    public String sid;
    public DeviceInfo device;
    public boolean activeOnly;
    public boolean[] isSet = new boolean[1];
}
