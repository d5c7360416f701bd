package com.talvalia;

import java.util.Arrays;
import java.util.List;

/**
 * The home screen's ads, loaded ahead so that they are ready when asked for.
 */
public final class PreloadAdIds {
    public static final List<AdUnit> IDS = Arrays.asList(new AdUnit(AdConfig.MAIN_NATIVE_AD_IDS),
            new AdUnit(AdConfig.EXIT_NATIVE_AD_IDS), new AdUnit(AdConfig.INTERSTITIAL_AD_IDS));

    private PreloadAdIds() {
    }
}
