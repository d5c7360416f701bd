// Stand-in for Play services measurement's AppMeasurementDynamiteService: only its runtime field a,
// whose o() hands a value to a zzw callback and whose w() gives the app instance id.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzw;

public final class AppMeasurementDynamiteService {
    public final Runtime a;

    public AppMeasurementDynamiteService(String appInstanceId) {
        this.a = new Runtime(appInstanceId);
    }

    public static final class Runtime {
        private final String appInstanceId;
        private final Results results = new Results();

        Runtime(String appInstanceId) {
            this.appInstanceId = appInstanceId;
        }

        public Results o() {
            return results;
        }

        public String w() {
            return appInstanceId;
        }
    }

    public static final class Results {
        /** Hands the value to the callback under the key "r". */
        public void J(zzw callback, String value) {
            Bundle bundle = new Bundle();
            bundle.putString("r", value);
            callback.zza(bundle);
        }
    }
}
