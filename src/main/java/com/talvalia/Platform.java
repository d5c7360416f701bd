package com.talvalia;

/**
 * What the host hands to PlatformManager.initialize: it builds the platform component and the
 * internal and external channels, and holds the settings and the host's services.
 */
public interface Platform<T extends PlatformComponent<?>> {
    void prepare();

    T createPlatform();

    void onPlatformCreated();

    void completeSetup();

    java.util.Map<String, ChannelDescriptor> createChannelFactories(T platform);

    java.util.Map<String, ChannelFactory> createExternalChannels(T platform);

    Settings getSettings();

    <F extends PlatformService> boolean hasService(Class<F> type);

    <F extends PlatformService> F getService(Class<F> type);
}
