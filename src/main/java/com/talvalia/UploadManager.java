package com.talvalia;

/** Decides when events are uploaded. */
public final class UploadManager extends HostComponent {
    public UploadManager(MeasurementHost host) {
        super(host);
    }
}
