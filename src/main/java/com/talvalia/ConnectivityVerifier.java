package com.talvalia;

/** The found and lost verifiers of an ExplorerManager; started with its explorers. */
public class ConnectivityVerifier {
    public final DeviceLostVerifier lostVerifier;
    public final DeviceFoundVerifier foundVerifier;
    public volatile boolean started;

    public ConnectivityVerifier(ExplorerManager owner) {
        this.lostVerifier = new DeviceLostVerifier(owner);
        this.foundVerifier = new DeviceFoundVerifier(owner, lostVerifier);
    }
}
