/*
 * Maps "uuid/sid" keys to registrations that hold the callback, its client factory and its type.
 * invoke looks up a registration, opens a ConnectionManager with its factory, hands the connected
 * client to the caller and always closes the connection afterwards. getCallbacks filters the
 * registrations by exact type.
 */
package com.talvalia;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/** Registered callbacks by key, with the client type each is called through. */
public class CallbackConnectionCache {
    public final ReadWriteLock lock = new ReentrantReadWriteLock();
    public final Map<String, Registration> connections = new ConcurrentHashMap<>();

    public static class Registration {
        public final CallbackDescription callback;
        public final ClientFactory factory;
        public final Class<?> type;

        Registration(CallbackDescription callback, ClientFactory factory, Class<?> type) {
            this.callback = callback;
            this.factory = factory;
            this.type = type;
        }
    }

    public CallbackConnectionCache(Class<?>[] callbackClasses) {
    }

    /** "uuid/sid" of the callback's device and service; both must be set. */
    public static String getKey(CallbackDescription callback) {
        // A null callback, device or description throws IllegalArgumentException, and so does an
        // isNullOrEmpty check that fails on the uuid or sid.
        if (callback == null || callback.device == null || callback.description == null
                || CommonUtils.isNullOrEmpty(callback.device.uuid) || CommonUtils.isNullOrEmpty(callback.description.sid)) {
            throw new IllegalArgumentException("Callback needs a device uuid and a service id");
        }
        // For example, uuid "d1" and sid "s2" give the key "d1/s2".
        return callback.device.uuid + "/" + callback.description.sid;
    }

    public void addCallback(CallbackDescription callback, ClientFactory factory, Class<?> type) {
        // put replaces any registration already under the same key, so a device and service keep
        // only their latest one.
        connections.put(getKey(callback), new Registration(callback, factory, type));
    }

    public boolean hasCallback(CallbackDescription callback) {
        return connections.containsKey(getKey(callback));
    }

    public void removeCallback(String key) {
        connections.remove(key);
    }

    public Set<CallbackDescription> getCallbacks(Class<?> type) {
        Set<CallbackDescription> callbacks = new HashSet<>();
        for (Registration registration : connections.values()) {
            // == compares classes exactly, so a registration made under a subclass is not returned
            // when asked for its superclass.
            if (registration.type == type) {
                callbacks.add(registration.callback);
            }
        }
        return callbacks;
    }

    /** Connects to the callback and hands its client on; a failure is reported as progress -1. */
    public void invoke(CallbackDescription callback, ConnectionManager.ConnectionCallback client) {
        Registration registration = connections.get(getKey(callback));
        if (registration == null) {
            // An unregistered callback opens no connection, and the client gets neither onResult
            // nor onProgress.
            return;
        }
        ConnectionManager connection = new ConnectionManager(callback, registration.factory);
        try {
            // onResult runs inside the try, so an exception thrown by onResult itself is also
            // caught and reported as progress -1.
            client.onResult(connection.connectDefault());
        } catch (Exception e) {
            PlatformLog.warning("CallbackConnectionCache", "callback failed: " + getKey(callback), e);
            client.onProgress(-1);
        } finally {
            // Closes in both outcomes once onResult has returned, so the connection lasts only for
            // that call.
            connection.close();
        }
    }

    public void clear() {
        connections.clear();
    }
}
