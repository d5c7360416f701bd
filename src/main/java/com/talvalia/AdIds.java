package com.talvalia;

/**
 * One ad placement: its ad unit id, which is also the key the ad layer keeps it under, and its kind.
 */
public final class AdIds {
    public final String unitId;
    public final boolean interstitial;

    public AdIds(String unitId, boolean interstitial) {
        this.unitId = unitId;
        this.interstitial = interstitial;
    }
}
