/*
 * Hands one user property and its info object to the bound measurement service through the
 * connection manager, sending null in place of the property when clear is set; onServiceUsed
 * follows each send.
 */
package com.talvalia;

import com.google.android.gms.measurement.internal.zzku;
import com.google.android.gms.measurement.internal.zzn;

public final class UserPropertySetTask implements Runnable {
    public final MeasurementConnectionManager connection;
    public final zzku property;
    public final zzn info;
    public final boolean clear;

    public final void run() {
        MeasurementServiceClient client = connection.service;
        // Without a bound service the property is dropped with an error log, and onServiceUsed is
        // skipped.
        if (client == null) {
            connection.logger().error.log("Discarding data. Failed to set user property");
            return;
        }

        // With clear true the property field is ignored and null is passed, so the same task type
        // serves both setting and clearing.
        connection.sendToService(client, clear ? null : property, info);
        connection.onServiceUsed();
    }

    public UserPropertySetTask(MeasurementConnectionManager connection, boolean clear, zzku property, zzn info) {
        this.connection = connection;
        this.clear = clear;
        this.property = property;
        this.info = info;
    }
}
