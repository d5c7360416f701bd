package com.talvalia;

/** What a DeviceNameService holds: the source of the device name. */
public class NameHolder {
    public Source source;

    public static class Source {
        public String deviceName;
    }
}
