/*
 * Holds one platform object, its channel descriptors and its external channel factories, and
 * starts and stops them under a reference count. initialize must run first: it has the platform
 * factory prepare, create the platform, finish setup and build both channel maps, and only then
 * publishes the manager as the shared instance. start and stop share a static counter. Only a
 * start that moves it to 1 starts descriptors, the log consumer, channels and listeners. Only a
 * stop that moves it to 0 stops them, in reverse order. Service lookups check the platform's own
 * service map before the factory, and network events go to every channel and registered listener.
 */
package com.talvalia;

import android.content.Context;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton.  Contains platform metadata.
 */
public class PlatformManager {
    /**
     * Assigned at the end of initialize, after both channel maps are built, and read through the
     * synchronized static accessors.
     */
    public static PlatformManager sharedInstance;

    /**
     * Returns a view of the current map, so a view taken before initialize replaces the map keeps
     * showing the old one.
     */
    public Collection<ChannelFactory> getChannels() { return channels.values(); }

    // Returns the app's package name, or a default one when there is no context.
    public String getPlatformName() {
                // Casts platform to AndroidPlatform, so this fails with a NullPointerException
                // before initialize and with a ClassCastException on any other platform type.
                Context context = ((AndroidPlatform) platform).context;
                return context != null ? context.getPackageName() : "com.amzn.wp.default";
        }

    /**
     * The service argument is ignored: the descriptor is found by channel name alone, and an
     * unknown name gives null.
     */
    public ChannelDescriptor getChannelFactory(ServiceInfo service, String channelName) {
                return channelDescriptors.get(channelName);
        }

    /**
     * Delegates to the platform factory, so this needs initialize to have run.
     */
    public Settings getSettings() { return platformFactory.getSettings(); }

    /**
     * Replaced in initialize by the map the factory builds; start and stop iterate whichever map
     * is current.
     */
    public Map<String, ChannelDescriptor> channelDescriptors =
        new ConcurrentHashMap<>();

    public Map<String, ChannelFactory> channels = new ConcurrentHashMap<String, ChannelFactory>();

    /**
     * Static, so every manager in the process shares one count; start increments it and stop
     * decrements it.
     */
    public static AtomicInteger startCounter = new AtomicInteger();

    public ServerListeners serverListeners = new ServerListeners();

    public Platform<?> platformFactory;

    public PlatformComponent<? extends Lifecycle> platform;

    /**
     * The order matters: the factory prepares before the platform is created, and the channel maps
     * are built from that platform only after completeSetup. Publishing under the class lock that
     * getInstance also takes means a reader that sees the instance also sees both maps.
     */
    public <T extends PlatformComponent<?>> void initialize(Platform<T> platformFactory) {
                this.platformFactory = platformFactory;

                platformFactory.prepare();

                T platform = platformFactory.createPlatform();
                this.platform = platform;

                platformFactory.onPlatformCreated();

                platformFactory.completeSetup();

                channelDescriptors = platformFactory.createChannelFactories(platform);
                channels = platformFactory.createExternalChannels(platform);
                synchronized (PlatformManager.class) {
                        sharedInstance = this;
                }
        }

    /**
     * Same result as peekInstance; both take the class lock.
     */
    public static synchronized PlatformManager getInstance() {
                return peekInstance();
        }

    public static synchronized PlatformManager peekInstance() {
                return sharedInstance;
        }

    /**
     * Gives false before initialize, when both fields are null; a set platform must be an
     * AndroidPlatform.
     */
    public synchronized <F extends PlatformService> boolean hasService(Class<F> serviceType) {
                return (platform != null && ((AndroidPlatform) platform).services.containsKey(serviceType)) ||
                                (platformFactory != null && platformFactory.hasService(serviceType));
        }

    /**
     * Platform services take precedence over factory services of the same type, and
     * ServiceNotFoundException is thrown when neither has one. The unchecked cast relies on the
     * map storing an instance of its key type.
     */
    public synchronized <F extends PlatformService> F getService(Class<F> serviceType) {
                if (platform != null && ((AndroidPlatform) platform).services.containsKey(serviceType)) {
                        return (F) ((AndroidPlatform) platform).services.get(serviceType);
                } else if (platformFactory != null && platformFactory.hasService(serviceType)) {
                        return platformFactory.getService(serviceType);
                } else {
                        throw new ServiceNotFoundException();
                }
        }

    public String getAppPackageName() { return getPlatformName(); }

    /** The platform's log consumer: logcat, on a platform with a context. */
    public void initConsumer() {
                // Without a context the current log handler is kept.
                Context context = ((AndroidPlatform) platform).context;
                if (context != null) {
                        PlatformLog.handler = new LogcatLogger(context);
                }
        }

    public ChannelFactory getExternalChannel(String channelId) {
                // A null or empty id logs a warning and returns null without touching the map.
                if (CommonUtils.isNullOrEmpty(channelId)) {
                        PlatformLog.warning("PlatformManager", "Input channel id is null, can't query external channel", null);
                        return null;
                } else {
                        return channels.get(channelId);
                }
        }

    /**
     * Each start must be matched by a stop before stop will tear anything down.
     */
    public void start() {
                PlatformLog.info("PlatformManager", "Starting; waiting on platform.waitForStart().", null);

                // The platform has to be set before starting.
                if (platform == null) {
                        // Thrown before the counter changes, so a failed start leaves the count as
                        // it was.
                        throw new NullPointerException();
                }

                synchronized (this) {
                        // Incrementing and checking happen under this manager's lock, so two
                        // concurrent starts here cannot both see 1.
                        int counterValue = startCounter.incrementAndGet();
                        if (counterValue > 1) {
                                PlatformLog.info("PlatformManager", "Start request ignored; already started, counter=" + counterValue, null);
                        } else {
                                // counterValue should == 1 now; start components...
                                PlatformLog.info("PlatformManager", "Starting platform; counter=" + counterValue, null);

                                ((AndroidPlatform) platform).start();

                                PlatformLog.debug("PlatformManager", "Starting channel factories.", null);
                                // Descriptors start before the log consumer and the external
                                // channels; stop reverses this.
                                for (ChannelDescriptor descriptor : this.channelDescriptors.values()) {
                                        descriptor.start();
                                }

                                PlatformLog.debug("PlatformManager", "Start; initializing consumer.", null);
                                initConsumer();

                                for (ChannelFactory channel : this.channels.values()) {
                                        channel.start();
                                }
                                serverListeners.start();
                                PlatformLog.info("PlatformManager", "Started.", null);
                        }
                }
        }

    /**
     * A metric is recorded on every call, even when the stop is ignored.
     */
    public void stop() {
                synchronized (this) {
                        PlatformLog.metric(null, null, PlatformLog.Metrics.CounterMetric.RECORD, 0.0);

                        PlatformLog.info("PlatformManager", "Stopping.", null);

                        // Only a result of exactly 0 leads to teardown.
                        int counterValue = startCounter.decrementAndGet();
                        PlatformLog.info("PlatformManager", "Stopping platform manager, counter=" + counterValue, null);
                        // Worked example: start gives 1, stop gives 0 and tears down, and an extra
                        // stop gives -1, which is ignored and set back to 0.
                        if (counterValue < 0) {
                                // Puts the counter back to 0 so that the next start sees 1 and
                                // really starts the components.
                                startCounter.incrementAndGet();
                                PlatformLog.info("PlatformManager", "Stop request ignored; already stopped.", null);
                        } else if (counterValue >= 1) {
                                PlatformLog.info("PlatformManager",
                                                "Stop aborted; other components are using the platform object; " +
                                                                "counter=" + counterValue,
                                                null);
                        } else {

                                // Teardown runs in reverse of start: event manager, external
                                // channels, factories, then platform.
                                serverListeners.stop();

                                // Channels stop before descriptors, the reverse of their start
                                // order.
                                for (ChannelFactory channel : this.channels.values()) {
                                        channel.stop();
                                }

                                for (ChannelDescriptor descriptor : this.channelDescriptors.values()) {
                                        descriptor.stop();
                                }

                                ((AndroidPlatform) platform).stop();

                                PlatformLog.info("PlatformManager", "Stopped.", null);
                        }
                }
        }

    /**
     * Channels are called without any lock. Listeners are called while the lock on the listener
     * collection is held.
     */
    public void onNetworkEvent(NetworkEvent event) {

                PlatformLog.info("PlatformManager", "onNetworkEvent " + event.toString(), null);
                // Broadcast event to the channels and the registered listeners
                for (ChannelFactory channel : this.channels.values()) {
                        channel.onNetworkEvent(event);
                }

                ServerListeners eventManager = this.serverListeners;
                synchronized (eventManager.listeners) {
                        for (NetworkEventListener listener : eventManager.listeners) {
                                // A failing listener is logged and the rest still get the event.
                                // An exception from a channel is not caught and ends the
                                // broadcast.
                                try {
                                        listener.onNetworkEvent(event);
                                } catch (Exception e) {
                                        PlatformLog.error("EventManager", "Exception when calling listener :" + listener, null);
                                }
                        }
                }
                // The metric is recorded only when the event asks for it.
                if (event.recordMetric) {
                        PlatformLog.metric(null, null, PlatformLog.Metrics.CounterMetric.RECORD, 0.0);
                }
        }
}
