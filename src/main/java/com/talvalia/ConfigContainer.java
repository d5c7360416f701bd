package com.talvalia;

/** The text of a stored config file. */
public final class ConfigContainer {
    public final String text;

    public ConfigContainer(String text) {
        this.text = text;
    }
}
