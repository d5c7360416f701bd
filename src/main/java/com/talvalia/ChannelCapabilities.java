package com.talvalia;

import java.util.EnumMap;
import java.util.Map;

/** What a channel offers: an Integer level for BANDWIDTH, Booleans for the others. */
public class ChannelCapabilities {
    public enum Key {
        BANDWIDTH, DATA_CHANNEL, DATA_CHANNEL_RELIABILITY
    }

    public final Map<Key, Object> properties = new EnumMap<>(Key.class);
}
