/* Stand-in for the cast SDK's discovery callbacks (com.icastsdk is not served). */
package com.icastsdk.discovery;

import com.icastsdk.device.ConnectableDevice;
import com.icastsdk.service.command.ServiceCommandError;

public interface DiscoveryManagerListener {
    void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device);

    void onDeviceUpdated(DiscoveryManager manager, ConnectableDevice device);

    void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device);

    void onDiscoveryFailed(DiscoveryManager manager, ServiceCommandError error);
}
