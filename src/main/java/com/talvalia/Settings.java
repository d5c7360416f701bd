package com.talvalia;

/** Settings of the platform, as the Platform hands them out. */
public class Settings {
}
