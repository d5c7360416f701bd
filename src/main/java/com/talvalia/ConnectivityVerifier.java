package com.talvalia;

/** The found and lost verifiers of a DeviceOwner; started with its explorers. */
public class ConnectivityVerifier {
    public final DeviceLostVerifier lostVerifier;
    public final DeviceFoundVerifier foundVerifier;
    public volatile boolean started;

    public ConnectivityVerifier(DeviceOwner owner) {
        this.lostVerifier = new DeviceLostVerifier(owner);
        this.foundVerifier = new DeviceFoundVerifier(owner, lostVerifier);
    }
}
