/*
 * Throws away values a reader does not want by reading them through the protocol's own calls, so
 * the stream stays lined up for the next value. Scalars take one or two reads; structs, maps and
 * lists call skip again for each value they hold, with one less depth.
 */
package com.talvalia;

public final class ProtocolUtil {
    private ProtocolUtil() {
    }

    /** Reads and drops one value of the given type, descending at most maxDepth levels. */
    public static void skip(Protocol in, byte type, int maxDepth) {
        // The depth counts the current level too: skip(in, 12, 1) reads the struct header but
        // throws on its first field, because that call gets 0, so nested values need at least 2.
        if (maxDepth <= 0) {
            throw new ProtocolException("Maximum skip depth exceeded");
        }
        switch (type) {
            case 2:
            case 3:
                in.readByte();
                break;
            case 6:
                in.readByte();
                in.readByte();
                break;
            case 8:
                in.readI32();
                break;
            case 4:
            case 10:
                in.readI64();
                break;
            case 11:
                in.readString();
                break;
            case 12:
                in.readStructBegin();
                while (true) {
                    FieldHeader field = in.readFieldBegin();
                    // A field header of type 0 ends the struct, and no readFieldEnd follows it.
                    if (field.type == 0) {
                        break;
                    }
                    skip(in, field.type, maxDepth - 1);
                    in.readFieldEnd();
                }
                in.readStructEnd();
                break;
            case 13:
                MapHeader map = in.readMapBegin();
                // Each entry is a key and then its value, so a map of size 3 makes six calls to
                // skip.
                for (int i = 0; i < map.size; i++) {
                    skip(in, map.keyType, maxDepth - 1);
                    skip(in, map.valueType, maxDepth - 1);
                }
                in.readMapEnd();
                break;
            case 14:
            case 15:
                ListHeader list = in.readListBegin();
                for (int i = 0; i < list.size; i++) {
                    skip(in, list.elemType, maxDepth - 1);
                }
                in.readListEnd();
                break;
            default:
                throw new ProtocolException("Unknown field type " + type);
        }
    }
}
