package com.talvalia;

/** Header of a struct; the binary protocol does not put its name on the wire. */
public class StructHeader {
    public final String name;

    public StructHeader(String name) {
        this.name = name;
    }
}
