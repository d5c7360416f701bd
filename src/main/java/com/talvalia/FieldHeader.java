package com.talvalia;

/**
 * Header of one struct field on the wire: its name, type code and id. Type 0 is the stop field.
 */
public class FieldHeader {
    public final String name;
    public final byte type;
    public final short id;

    public FieldHeader(String name, byte type, short id) {
        this.name = name;
        this.type = type;
        this.id = id;
    }
}
