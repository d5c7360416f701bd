package com.talvalia;

/**
 * Options the ad layer starts with.
 */
public final class AdSdkOptions {
    public static final AdSdkOptions DEFAULT = new AdSdkOptions(1);

    /** Preload rounds run on each screen start. */
    public final int preloadCount;

    public AdSdkOptions(int preloadCount) {
        this.preloadCount = preloadCount;
    }
}
