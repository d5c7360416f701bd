package com.talvalia;

/** The local and the remote device of a connection, as the registrar knows them. */
public class ConnectionInfo {
    public DeviceInfo localDevice;
    public DeviceInfo remoteDevice;
    public int connectionVersion;
    public String connectionMetadata;
    public int generation;
    public boolean[] isSet = new boolean[1];
    public String servicesSummary;
}
