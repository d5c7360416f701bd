/*
 * Reports the application's minimum SDK version as a string for the given Context, or an empty
 * string when it cannot be read.
 */
package com.talvalia;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

public final class MinSdkVersionProvider implements VersionExtractor {

    /** Shared instance. */
    public static final MinSdkVersionProvider INSTANCE = new MinSdkVersionProvider();

    @Override
    public String extract(Object context) {
        ApplicationInfo applicationInfo = ((Context) context).getApplicationInfo();
        // ApplicationInfo.minSdkVersion only exists from Android N (API 24), so older devices get
        // an empty string; a non-Context argument fails at the cast.
        return applicationInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? String.valueOf(applicationInfo.minSdkVersion)
                : "";
    }

}
