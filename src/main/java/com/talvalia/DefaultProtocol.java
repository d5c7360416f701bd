/*
 * Writes and reads messages over a ConnectionTransport in a fixed binary layout, one primitive at
 * a time. Struct, field, map and list ends write nothing, so framing comes only from sizes and the
 * zero field-stop byte. All fixed-size values pass through one shared 8-byte buffer, so an
 * instance must not be used by two threads at once. Reads go through readFully, so a peer closing
 * mid-value surfaces as StreamException type 4. strictWrite picks the header layout written;
 * strictRead decides whether the old layout is accepted.
 */
package com.talvalia;

import java.nio.charset.StandardCharsets;

/**
 * Binary protocol: big-endian integers, length-prefixed UTF-8 strings, a field as type byte plus
 * 16-bit id. A strict message header starts with the version word 0x8001 and the message type.
 */
public class DefaultProtocol extends Protocol {
    /**
     * High 16 bits 0x8001 make the word negative as an int, which is how readMessageBegin tells a
     * versioned header from a plain name length.
     */
    private static final int VERSION_1 = 0x80010000;
    private static final int VERSION_MASK = 0xffff0000;
    private static final FieldHeader STOP = new FieldHeader("", (byte) 0, (short) 0);
    public final boolean strictRead;
    public final boolean strictWrite;
    private final byte[] buffer = new byte[8];

    public DefaultProtocol(ConnectionTransport transport, boolean strictRead, boolean strictWrite) {
        super(transport);
        this.strictRead = strictRead;
        this.strictWrite = strictWrite;
    }

    @Override
    public void writeMessageBegin(MessageHeader message) {
        if (strictWrite) {
            // Version word with the type in the low byte, e.g. type 1 gives 0x80010001; then come
            // the name and the sequence id.
            writeI32(VERSION_1 | (message.type & 0xff));
            writeString(message.name);
        } else {
            // Old layout: name first, then the type as one byte; readMessageBegin takes a
            // non-negative first word as this name's length.
            writeString(message.name);
            writeByte(message.type);
        }
        writeI32(message.seqid);
    }

    @Override
    public void writeMessageEnd() {
    }

    @Override
    public void writeStructBegin(StructHeader struct) {
    }

    @Override
    public void writeStructEnd() {
    }

    @Override
    public void writeFieldBegin(FieldHeader field) {
        writeByte(field.type);
        // Field id as two big-endian bytes, e.g. id 1 goes out as 00 01 after the type byte.
        buffer[0] = (byte) (field.id >> 8);
        buffer[1] = (byte) field.id;
        transport.write(buffer, 0, 2);
    }

    @Override
    public void writeFieldEnd() {
    }

    @Override
    public void writeFieldStop() {
        // A lone zero type byte ends a struct; readFieldBegin returns STOP on it without reading
        // an id.
        writeByte((byte) 0);
    }

    @Override
    public void writeMapBegin(MapHeader map) {
        writeByte(map.keyType);
        writeByte(map.valueType);
        writeI32(map.size);
    }

    @Override
    public void writeMapEnd() {
    }

    @Override
    public void writeListBegin(ListHeader list) {
        writeByte(list.elemType);
        writeI32(list.size);
    }

    @Override
    public void writeListEnd() {
    }

    @Override
    public void writeBool(boolean value) {
        writeByte(value ? (byte) 1 : (byte) 0);
    }

    private void writeByte(byte value) {
        buffer[0] = value;
        transport.write(buffer, 0, 1);
    }

    @Override
    public void writeI32(int value) {
        for (int i = 0; i < 4; i++) {
            // Most significant byte first: i = 0 shifts by 24, so 0x01020304 goes out as 01 02 03
            // 04.
            buffer[i] = (byte) (value >> (24 - 8 * i));
        }
        transport.write(buffer, 0, 4);
    }

    @Override
    public void writeI64(long value) {
        for (int i = 0; i < 8; i++) {
            buffer[i] = (byte) (value >> (56 - 8 * i));
        }
        transport.write(buffer, 0, 8);
    }

    @Override
    public void writeString(String value) {
        // The length prefix counts UTF-8 bytes, not chars, e.g. "é" is one char but two bytes.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeI32(bytes.length);
        transport.write(bytes, 0, bytes.length);
    }

    @Override
    public MessageHeader readMessageBegin() {
        // The first word is either a version word (negative) or a name length (old layout,
        // non-negative).
        int size = readI32();
        if (size < 0) {
            // Compares only the top 16 bits; the low byte carries the message type, taken below
            // with size & 0xff.
            if ((size & VERSION_MASK) != VERSION_1) {
                throw new ProtocolException("Bad version in readMessageBegin");
            }
            String name = readString();
            return new MessageHeader(name, (byte) (size & 0xff), readI32());
        }
        // A strict reader rejects the old layout even though it could parse it.
        if (strictRead) {
            throw new ProtocolException("Missing version in readMessageBegin, old client?");
        }
        String name = readStringBody(size);
        byte type = readByte();
        return new MessageHeader(name, type, readI32());
    }

    @Override
    public void readMessageEnd() {
    }

    @Override
    public void readStructBegin() {
    }

    @Override
    public void readStructEnd() {
    }

    @Override
    public FieldHeader readFieldBegin() {
        byte type = readByte();
        if (type == 0) {
            return STOP;
        }
        // Fills buffer[0] and buffer[1] with the big-endian field id.
        readBytes(2);
        // The name is empty because the wire carries only the type and the id.
        return new FieldHeader("", type, (short) (((buffer[0] & 0xff) << 8) | (buffer[1] & 0xff)));
    }

    @Override
    public void readFieldEnd() {
    }

    @Override
    public MapHeader readMapBegin() {
        byte keyType = readByte();
        byte valueType = readByte();
        // Negative sizes are refused before a caller can use them to allocate or to bound a loop.
        return new MapHeader(keyType, valueType, checkSize(readI32()));
    }

    @Override
    public void readMapEnd() {
    }

    @Override
    public ListHeader readListBegin() {
        byte elemType = readByte();
        return new ListHeader(elemType, checkSize(readI32()));
    }

    @Override
    public void readListEnd() {
    }

    @Override
    public boolean readBool() {
        // Only byte 1 is true; any other value, not just 0, reads as false.
        return readByte() == 1;
    }

    @Override
    public byte readByte() {
        readBytes(1);
        return buffer[0];
    }

    @Override
    public int readI32() {
        readBytes(4);
        return ((buffer[0] & 0xff) << 24) | ((buffer[1] & 0xff) << 16) | ((buffer[2] & 0xff) << 8) | (buffer[3] & 0xff);
    }

    @Override
    public long readI64() {
        readBytes(8);
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // Builds the value eight bits at a time, first byte highest; masking with 0xff stops
            // negative bytes from sign-extending.
            value = (value << 8) | (buffer[i] & 0xff);
        }
        return value;
    }

    @Override
    public String readString() {
        return readStringBody(readI32());
    }

    private String readStringBody(int size) {
        // checkSize runs before allocation, so a negative length throws ProtocolException instead
        // of NegativeArraySizeException.
        byte[] bytes = new byte[checkSize(size)];
        // Throws if the stream ends before size bytes arrive.
        transport.readFully(bytes, 0, size);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private void readBytes(int length) {
        transport.readFully(buffer, 0, length);
    }

    private static int checkSize(int size) {
        if (size < 0) {
            throw new ProtocolException("Negative length: " + size);
        }
        return size;
    }
}
