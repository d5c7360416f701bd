/* Stand-in for the Umeng analytics agent (an analytics service is not rebuilt): it records nothing. */
package com.umeng.analytics;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
