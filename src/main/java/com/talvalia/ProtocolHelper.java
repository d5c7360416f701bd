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

    /** Reads one field of a struct; false leaves it to be skipped. */
    public interface FieldReader {
        boolean read(FieldHeader field);
    }

    /** Reads a struct field by field up to its stop field, skipping those the reader leaves. */
    public static void readStruct(Protocol in, FieldReader reader) {
        in.readStructBegin();
        for (FieldHeader field = in.readFieldBegin(); field.type != 0; field = in.readFieldBegin()) {
            if (!reader.read(field)) {
                ProtocolUtil.skip(in, field.type, Integer.MAX_VALUE);
            }
            in.readFieldEnd();
        }
        in.readStructEnd();
    }
}
