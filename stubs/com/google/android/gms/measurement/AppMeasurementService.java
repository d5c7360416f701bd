// Stand-in for Play services' measurement service (the process that keeps an app's measurement
// data): keeps each app's user properties and conditional user properties in memory.
package com.google.android.gms.measurement;

import com.google.android.gms.measurement.internal.zzku;
import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzz;
import com.talvalia.MeasurementServiceClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AppMeasurementService implements MeasurementServiceClient {
    private final Map<String, Map<String, zzku>> properties = new HashMap<>();
    public final Map<String, List<zzz>> conditionalProperties = new HashMap<>();

    @Override
    public synchronized void setUserProperty(zzku property, zzn appInfo) {
        Map<String, zzku> app = properties.computeIfAbsent(appInfo.zza, a -> new LinkedHashMap<>());
        if (property.value == null) {
            app.remove(property.name);
        } else {
            app.put(property.name, property);
        }
    }

    @Override
    public synchronized void setConditionalUserProperty(zzz property, zzn appInfo) {
        conditionalProperties.computeIfAbsent(appInfo.zza, a -> new ArrayList<>()).add(property);
    }

    @Override
    public synchronized void setConditionalUserProperty(zzz property) {
        conditionalProperties.computeIfAbsent(property.zza, a -> new ArrayList<>()).add(property);
    }

    @Override
    public synchronized List<zzku> getUserProperties(String origin, String name, boolean includeInternal, zzn appInfo) {
        List<zzku> found = new ArrayList<>();
        for (zzku p : properties.getOrDefault(appInfo.zza, new HashMap<>()).values()) {
            if ((origin == null || origin.equals(p.origin)) && (name == null || name.equals(p.name))
                    && (includeInternal || !p.name.startsWith("_"))) {
                found.add(p);
            }
        }
        return found;
    }
}
