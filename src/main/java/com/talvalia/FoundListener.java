/*
 * A thread that takes device/channel keys from the verifier's pending queue and submits a
 * VerificationTask for each to the worker pool, recording it in the verifier's verifying map
 * first.
 */
package com.talvalia;

/** Takes the devices to verify and runs one verification at a time per device and channel. */
public class FoundListener extends Thread {
    public final DeviceFoundVerifier verifier;
    public final DeviceLostVerifier lost;
    public final WorkerPool workers;

    public FoundListener(DeviceFoundVerifier verifier, DeviceLostVerifier lost, WorkerPool workers) {
        super("DeviceFoundVerifier");
        this.verifier = verifier;
        this.lost = lost;
        this.workers = workers;
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                // take() blocks until a key arrives; an interrupt while waiting ends the loop
                // through the catch below.
                DeviceChannelKey key = verifier.pending.take();
                VerificationTask running = verifier.verifying.get(key);
                // A key queued again while its task still runs is dropped; a finished task is
                // replaced by a new one.
                if (running == null || running.isFinished()) {
                    VerificationTask task = new VerificationTask(verifier.host, key, lost, verifier.timeout);
                    verifier.verifying.put(key, task);
                    workers.submit("verify " + key.uuid, task);
                }
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
