package com.talvalia;

/** Makes the value of one header. */
public interface HeaderFactory {
    String getValue();
}
