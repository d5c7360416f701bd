package com.talvalia;

/**
 * A discovery explorer ("mdns", "tcomm", ...) on one transport ("inet", "cloud", "bt"). The
 * owner starts it and drives search and discoverability; what an explorer does not support is a
 * no-op.
 */
public interface Explorer {
    String getId();

    String getKind();

    String getName();

    String getTransportId();

    default void start(ExplorerManager owner, RegistrarService registrar, DiscoveryUpdate update) {
    }

    default void stop(boolean clear) {
    }

    default void search(boolean active) {
    }

    default void stopSearch() {
    }

    default void markDiscoverable() {
    }

    default void markUndiscoverable() {
    }

    default void addDiscoveryRecord(DiscoveryUpdate update, boolean force) {
    }

    default void clearDevices() {
    }

    default void refresh() {
    }

    default void notifyChanged() {
    }

    default void onNetworkEvent(NetworkEvent event) {
    }
}
