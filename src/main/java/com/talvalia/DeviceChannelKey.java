/*
 * Pairs a device uuid with a channel as a hash key. The constructor throws
 * IllegalArgumentException when CommonUtils.isNullOrEmpty flags either part, and equals and
 * hashCode both use the two fields.
 */
package com.talvalia;

public class DeviceChannelKey {
    public String uuid;
    public String channel;

    public DeviceChannelKey(String uuid, String channel) {
        if (CommonUtils.isNullOrEmpty(uuid)) {
            throw new IllegalArgumentException("Input uuid is null");
        } else if (CommonUtils.isNullOrEmpty(channel)) {
            throw new IllegalArgumentException("Input channel is null");
        } else {
            this.uuid = uuid;
            this.channel = channel;
        }
    }

    public boolean equals(Object obj) {
        if (obj instanceof DeviceChannelKey) {
            DeviceChannelKey deviceChannelKey = (DeviceChannelKey) obj;
            if (this.uuid.equals(deviceChannelKey.uuid) && this.channel.equals(deviceChannelKey.channel)) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        // Combines the two hashes as uuid hash * 97 + channel hash, wrapping on int overflow, so
        // keys that are equal under equals get equal hashes.
        return (this.uuid.hashCode() * 97) + this.channel.hashCode();
    }
}
