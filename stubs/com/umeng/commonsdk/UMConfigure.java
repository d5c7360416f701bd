/* Stand-in for the Umeng analytics setup (an analytics service is not rebuilt): it records nothing. */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
