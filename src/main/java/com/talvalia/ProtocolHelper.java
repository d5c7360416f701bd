package com.talvalia;

public final class ProtocolHelper {
    private ProtocolHelper() {
    }

    public static void writeStructBegin(String name, Protocol out) {
        out.writeStructBegin(new StructHeader(name));
    }

    /** Writes a struct with no fields, as the arguments of a call that takes none. */
    public static void writeEmptyStruct(String name, Protocol out) {
        writeStructBegin(name, out);
        out.writeFieldStop();
        out.writeStructEnd();
    }

    /** Writes a string field; a null value is left out. */
    public static void writeStringField(Protocol out, FieldHeader field, String value) {
        if (value != null) {
            out.writeFieldBegin(field);
            out.writeString(value);
            out.writeFieldEnd();
        }
    }

    public static void writeI32Field(Protocol out, FieldHeader field, int value) {
        out.writeFieldBegin(field);
        out.writeI32(value);
        out.writeFieldEnd();
    }
}
