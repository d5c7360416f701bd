package com.talvalia;

/** The platform's lifecycle callback, bound to its WhisperLinkPlatform. */
public class PlatformLifecycleCallback implements ContextHolder.Callback {
    public final WhisperLinkPlatform platform;

    public PlatformLifecycleCallback(WhisperLinkPlatform platform) {
        this.platform = platform;
    }
}
