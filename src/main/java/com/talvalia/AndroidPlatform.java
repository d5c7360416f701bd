package com.talvalia;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The platform component on Android: the app context and the platform's own services by type. */
public class AndroidPlatform implements PlatformComponent<ContextHolder> {
    public final Context context;
    public final Map<Class<?>, PlatformService> services = new ConcurrentHashMap<>();

    public AndroidPlatform(Context context) {
        this.context = context;
    }

    /** Nothing of Android's own to start or stop. */
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
