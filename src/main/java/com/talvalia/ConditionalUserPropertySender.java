/*
 * Runnable that hands a conditional user property and its app info to the owner's measurement
 * service when run. With no service connected, it logs an error and drops the data; otherwise it
 * sends the data and then tells the owner the service was used.
 */
package com.talvalia;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzz;

public final class ConditionalUserPropertySender implements Runnable {
    /**
     * When true, run sends null in place of property.
     */
    public final boolean dropValue;
    public final boolean forwardToService;
    public final MeasurementConnectionManager owner;
    public final zzz property;
    public final zzz checkProperty;
    public final zzn appInfo;

    public ConditionalUserPropertySender(MeasurementConnectionManager owner, boolean dropValue, zzz property, zzn appInfo, zzz checkProperty) {
        this.owner = owner;
        this.forwardToService = true;
        this.dropValue = dropValue;
        this.property = property;
        this.appInfo = appInfo;
        this.checkProperty = checkProperty;
    }

    @Override
    public final void run() {
        MeasurementServiceClient measurementService = this.owner.service;
        // The service is read once, so the null check and the send use the same reference.
        if (measurementService == null) {
            this.owner.logger().error.log("Discarding data. Failed to send conditional user property to service");
            return;
        }
        if (this.forwardToService) {
            this.owner.sendToService(measurementService, this.dropValue ? null : this.property, this.appInfo);
        } else {
            try {
                if (TextUtils.isEmpty(this.checkProperty.zza)) {
                    measurementService.setConditionalUserProperty(this.property, this.appInfo);
                } else {
                    measurementService.setConditionalUserProperty(this.property);
                }
            } catch (RemoteException e) {
                this.owner.logger().error.log("Failed to send conditional user property to the service", e);
            }
        }
        // Reached only after a send attempt; the no-service path returns before it.
        this.owner.onServiceUsed();
    }
}
