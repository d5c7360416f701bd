package com.talvalia;

/** A change of the network state, handed to the channels and the network listeners. */
public class NetworkEvent {
    public boolean connected;
    public boolean localNetworkConnected;
    public boolean recordMetric;
    public boolean bluetoothEnabled;

    @Override
    public String toString() {
        return "NetworkEvent connected=" + connected + ", local=" + localNetworkConnected;
    }
}
