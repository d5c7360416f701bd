/*
 * Callback that receives each NetworkEvent as the network state changes.
 */
package com.talvalia;

public interface NetworkEventListener {
    void onNetworkEvent(NetworkEvent event);
}
