/*
 * Fans service changes out to the listeners the registrar holds. Each added or removed service
 * becomes a callback object, and the registrar invokes it on its ServiceMessages listeners. Search
 * and discovery completions are only logged. createStub wraps this same handler in a
 * ServiceMessages processor.
 */
package com.talvalia;

import java.util.List;

/**
 * The callback service: service changes reported to it, and the services of devices this one
 * exchanged with when it changes, go to the listeners registered with the registrar.
 */
public class CallbackDispatcher extends BaseService implements ServiceMessages.ServiceHandler {
    /**
     * Passed into every callback object along with the device and service, and used to look up a
     * device's known services.
     */
    public final RegistrarService registrar;
    public final CallbackConnectionCache listenerRegistry;
    public DeviceInfo localDevice;

    public CallbackDispatcher(RegistrarService registrar, CallbackConnectionCache listenerRegistry) {
        this.registrar = registrar;
        this.listenerRegistry = listenerRegistry;
        // The description this service is known by: sid "amzn.cb", built with DeviceFlag.ALL and
        // Capability.NONE.
        this.description = new ServiceInfo("amzn.cb", "CallbackDispatcher", DeviceFlag.ALL.value, Capability.NONE.value, 0, (short) 1);
    }

    /** The listeners hear again of each service of these devices. */
    public void updateServicesForDevices(List<DeviceInfo> devices) {
        for (DeviceInfo device : devices) {
            for (ServiceInfo service : registrar.deviceRegistry.getDeviceServices(device.uuid)) {
                // Each known service is reported as newly added with no explorer id, so listeners
                // hear it again as if just found. A device with three services produces three
                // callbacks.
                serviceAdded(device, service, null);
            }
        }
    }

    @Override
    public void serviceAdded(DeviceInfo device, ServiceInfo description, String explorerId) {
        // invokeCallbacks delivers this event object to the listeners registered for
        // ServiceMessages; removals take the same path below.
        registrar.invokeCallbacks(ServiceMessages.class, new ServiceAddedCallback(registrar, device, description, explorerId));
    }

    @Override
    public void serviceRemoved(DeviceInfo device, ServiceInfo description, String explorerId) {
        registrar.invokeCallbacks(ServiceMessages.class, new ServiceLostCallback(registrar, device, description, explorerId));
    }

    @Override
    public void searchComplete(String explorerId) {
        // Listeners are not told of a completed search, only the log is.
        PlatformLog.debug("CallbackDispatcher", "search complete on " + explorerId, null);
    }

    @Override
    public void discoveryComplete(String explorerId) {
        PlatformLog.debug("CallbackDispatcher", "discovery complete on " + explorerId, null);
    }

    @Override
    public MessageProcessor createStub() {
        return new ServiceMessages.ServiceProcessor<>(this);
    }
}
