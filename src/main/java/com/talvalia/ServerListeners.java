package com.talvalia;

import java.util.ArrayList;
import java.util.List;

/** The platform's event listeners, by kind. */
public class ServerListeners {
    public final List<NetworkEventListener> listeners = new ArrayList<>();
    public final List<ConnectivityListener> connectivityListeners = new ArrayList<>();
    public final List<ServiceUpdateListener> serviceUpdateListeners = new ArrayList<>();
    public final List<DeviceStateListener> deviceStateListeners = new ArrayList<>();
    public final List<SettingsChangeListener> settingsChangeListeners = new ArrayList<>();
    public final List<AccountChangeListener> accountChangeListeners = new ArrayList<>();
    public final List<ShutdownListener> shutdownListeners = new ArrayList<>();
    public final List<BaseServer> servers = new ArrayList<>();
    /** Nothing runs on its own: the lists are called as PlatformManager hands events on. */
    public void start() {
    }

    public void stop() {
    }
}
