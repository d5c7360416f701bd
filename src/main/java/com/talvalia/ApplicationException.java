/*
 * Reads and writes an error struct that holds a string message as field 1 and an integer code as
 * field 2. read walks the fields until it meets one of type 0, keeps the two it knows and skips
 * every other field. write sends the message only when it is non-null, then the code, then the
 * stop marker.
 */
package com.talvalia;

/**
 * Error sent back in place of a reply (message type 3). code: 1 unknown method, 4 bad sequence id,
 * 5 missing result, 7 protocol error.
 */
public class ApplicationException extends ServerException {
    private static final FieldHeader MESSAGE_FIELD = new FieldHeader("message", (byte) 11, (short) 1);
    private static final FieldHeader TYPE_FIELD = new FieldHeader("type", (byte) 8, (short) 2);
    public final int code;

    public ApplicationException(int code, String message) {
        super(message);
        this.code = code;
    }

    public static ApplicationException read(Protocol in) {
        // A field missing from the input leaves its default, so an empty struct yields code 0 and
        // a null message.
        String message = null;
        int code = 0;
        in.readStructBegin();
        while (true) {
            FieldHeader field = in.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            if (field.id == 1 && field.type == 11) {
                message = in.readString();
            } else if (field.id == 2 && field.type == 8) {
                code = in.readI32();
            } else {
                // A known id that arrives with an unexpected type is skipped like an unknown field
                // instead of being misread.
                ProtocolUtil.skip(in, field.type, Integer.MAX_VALUE);
            }
            in.readFieldEnd();
        }
        in.readStructEnd();
        return new ApplicationException(code, message);
    }

    public void write(Protocol out) {
        out.writeStructBegin(new StructHeader("ApplicationException"));
        // A null message is left out, so the reader on the other side gets null back instead of an
        // empty string.
        if (getMessage() != null) {
            out.writeFieldBegin(MESSAGE_FIELD);
            out.writeString(getMessage());
            out.writeFieldEnd();
        }
        out.writeFieldBegin(TYPE_FIELD);
        out.writeI32(code);
        out.writeFieldEnd();
        out.writeFieldStop();
        out.writeStructEnd();
    }
}
