package com.talvalia;

/** Checks again each device whose delay has passed; one still not answering is lost on that channel. */
public class LostListener extends Thread {
    public final DeviceLostVerifier verifier;
    public final ExplorerManager owner;
    public final WorkerPool workers;

    public LostListener(DeviceLostVerifier verifier, ExplorerManager owner, WorkerPool workers) {
        super("DeviceLostVerifier");
        this.verifier = verifier;
        this.owner = owner;
        this.workers = workers;
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                PendingCheck check = verifier.pendingChecks.take();
                workers.submit("lost " + check.key.uuid, () -> check(check));
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }

    /** The explorers of the channel each report the device lost; the owner tells of it once. */
    public void check(PendingCheck check) {
        DeviceInfo device = owner.records.getDevice(check.key.uuid, false);
        if (device != null && !VerificationTask.isReachable(device, check.key.channel, DeviceFoundVerifier.SHORT_TIMEOUT)) {
            for (Explorer explorer : owner.getExplorersByKind(check.key.channel)) {
                owner.deviceLost(explorer, device);
            }
        }
    }
}
