/* Stand-in for the cast SDK's device service (com.icastsdk is not served): the protocol a TV is
 * reached by. */
package com.icastsdk.service;

public class DeviceService {
    public enum PairingType { NONE, FIRST_SCREEN, PIN_CODE, MIXED }

    private final String serviceId;

    public DeviceService(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceId() { return serviceId; }
}
