package com.talvalia;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's ad placements. The unit ids are placeholders to be replaced by the real ones.
 */
public final class AdConfig {
    public static final AdConfig instance = new AdConfig();

    public static final String SDK_KEY = "YOUR_AD_SDK_KEY";

    public static final AdIds SPLASH_AD_IDS = new AdIds("YOUR_SPLASH_INTERSTITIAL_ID", true);
    public static final AdIds MAIN_NATIVE_AD_IDS = new AdIds("YOUR_MAIN_NATIVE_ID", false);
    public static final AdIds EXIT_NATIVE_AD_IDS = new AdIds("YOUR_EXIT_NATIVE_ID", false);
    public static final AdIds INTERSTITIAL_AD_IDS = new AdIds("YOUR_MAIN_INTERSTITIAL_ID", true);
    public static final AdIds WEB_NATIVE_AD_IDS = new AdIds("YOUR_WEB_NATIVE_ID", false);
    public static final AdIds CAST_TO_NATIVE_AD_IDS = new AdIds("YOUR_CAST_TO_NATIVE_ID", false);
    public static final AdIds CONTROLLER_NATIVE_AD_IDS = new AdIds("YOUR_CONTROLLER_NATIVE_ID", false);
    public static final AdIds CONTROLLER_INTERSTITIAL_AD_IDS = new AdIds("YOUR_CONTROLLER_INTERSTITIAL_ID", true);
    public static final AdIds MEDIA_NATIVE_AD_IDS = new AdIds("YOUR_MEDIA_NATIVE_ID", false);
    public static final AdIds MEDIA_EXIT_AD_IDS = new AdIds("YOUR_MEDIA_EXIT_INTERSTITIAL_ID", true);
    public static final AdIds IMAGE_EXIT_AD_IDS = new AdIds("YOUR_IMAGE_EXIT_INTERSTITIAL_ID", true);
    public static final AdIds VIDEO_EXIT_AD_IDS = new AdIds("YOUR_VIDEO_EXIT_INTERSTITIAL_ID", true);

    /** The splash also waits for the home screen's native ad, so that it is ready when home opens. */
    public static final String mainNativeUnitId = MAIN_NATIVE_AD_IDS.unitId;

    /** The units registered at start; the first one is the splash ad. */
    public ArrayList<AdUnit> getConfig() {
        return new ArrayList<>(Arrays.asList(new AdUnit(SPLASH_AD_IDS), new AdUnit(MAIN_NATIVE_AD_IDS)));
    }
}
