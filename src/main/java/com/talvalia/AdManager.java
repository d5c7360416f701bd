package com.talvalia;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Keeps one ad ready per placement: units are registered, loaded ahead, and handed out once.
 */
public final class AdManager {
    private static final AdManager instance = new AdManager();

    /** Preload rounds that BaseActivity runs on each screen start. */
    public int preloadCount = AdSdkOptions.DEFAULT.preloadCount;
    private final LinkedHashMap<String, AdUnit> units = new LinkedHashMap<>();

    public static AdManager getInstance() {
        return instance;
    }

    public void init(Context context, AdSdkOptions options) {
        preloadCount = options.preloadCount;
        MobileAds.initialize(context);
    }

    public void init(Context context, String sdkKey) {
        MobileAds.initialize(context, sdkKey);
    }

    /** Every unit registered so far. */
    public ArrayList<AdUnit> loadAdUnits(Context context) {
        return new ArrayList<>(units.values());
    }

    /** Registers the units that are new; a placement keeps the unit it was registered with. */
    void register(List<AdUnit> list) {
        for (AdUnit unit : list) {
            units.putIfAbsent(unit.ids.unitId, unit);
        }
    }

    /** Starts loading each of these placements that is idle. */
    public void preload(Context context, List<AdUnit> list) {
        register(list);
        for (AdUnit unit : list) {
            AdUnit known = units.get(unit.ids.unitId);
            if (known.status == AdUnit.IDLE) {
                known.load(context.getApplicationContext());
            }
        }
    }

    public boolean isAvailable(String key) {
        AdUnit unit = units.get(key);
        return unit != null && unit.status == AdUnit.LOADED;
    }

    /**
     * Hands out the placement's ready ad, or null, and starts loading its next one unless a load is
     * already running.
     */
    Object take(Context context, AdIds ids) {
        AdUnit unit = units.get(ids.unitId);
        if (unit == null) {
            unit = new AdUnit(ids);
            units.put(ids.unitId, unit);
        }
        Object ad = unit.status == AdUnit.LOADED ? unit.ad : null;
        if (unit.status != AdUnit.LOADING) {
            unit.load(context.getApplicationContext());
        }
        return ad;
    }
}
