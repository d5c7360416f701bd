/*
 * A runnable that holds an AppMeasurementDynamiteService and a zzw callback and, when run, passes
 * the callback into a call made on the service's own field.
 */
package com.talvalia;

import com.google.android.gms.internal.measurement.zzw;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class ServiceCallbackRunnable implements Runnable {


    @Override
    public final void run() {
                // Both objects are dereferenced when run executes, so neither may be null by then.
                this.service.a.o().J(this.callback, this.service.a.w());
        }

    public ServiceCallbackRunnable(AppMeasurementDynamiteService service, zzw callback) {
                super();
                this.service = service;
                this.callback = callback;
        }

    public final zzw callback;

    public final AppMeasurementDynamiteService service;
}
