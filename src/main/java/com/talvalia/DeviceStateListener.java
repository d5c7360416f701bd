package com.talvalia;

/** A platform event listener kind that ServerListeners keeps. */
public interface DeviceStateListener {
}
