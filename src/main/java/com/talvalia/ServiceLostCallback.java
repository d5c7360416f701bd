/*
 * Once a connection yields a service handler, tells it that the given device's service was removed
 * under the given explorer; any progress status is logged as a connection failure.
 */
package com.talvalia;

/** Tells a registered callback that a device's service is gone. */
public class ServiceLostCallback implements ConnectionManager.ConnectionCallback {
    public final DeviceInfo device;
    public final ServiceInfo service;
    public final String explorer;

    public ServiceLostCallback(RegistrarService registrar, DeviceInfo device, ServiceInfo service, String explorer) {
        this.device = device;
        this.service = service;
        this.explorer = explorer;
    }

    @Override
    public void onResult(Object result) throws ProtocolException {
        ((ServiceMessages.ServiceHandler) result).serviceRemoved(device, service, explorer);
    }

    @Override
    public void onProgress(int status) {
        PlatformLog.error("RegistrarService", "Failed to connect to service lost callback: " + status, null);
    }
}
