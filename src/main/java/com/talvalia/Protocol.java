/*
 * Defines the abstract encoding of messages, structs, fields, maps, lists and scalars; a subclass
 * fixes the wire format and moves the bytes through the shared transport. Writers bracket each
 * unit with its begin and end calls, nesting them as the data nests, and close a struct's fields
 * with writeFieldStop. Readers follow the same order, and a header from readFieldBegin with type 0
 * is what tells ProtocolHelper.readStruct and ProtocolUtil.skip that a struct's fields are over.
 */
package com.talvalia;

/**
 * Writes and reads RPC messages, structs and values over a transport. Failures are unchecked:
 * StreamException from the transport, ProtocolException for data that cannot be decoded.
 */
public abstract class Protocol {
    /**
     * Set once at construction; every read and write of a subclass goes through it.
     */
    public final ConnectionTransport transport;

    protected Protocol(ConnectionTransport transport) {
        this.transport = transport;
    }

    public abstract void writeMessageBegin(MessageHeader message);

    public abstract void writeMessageEnd();

    public abstract void writeStructBegin(StructHeader struct);

    public abstract void writeStructEnd();

    public abstract void writeFieldBegin(FieldHeader field);

    public abstract void writeFieldEnd();

    public abstract void writeFieldStop();

    public abstract void writeMapBegin(MapHeader map);

    public abstract void writeMapEnd();

    public abstract void writeListBegin(ListHeader list);

    public abstract void writeListEnd();

    public abstract void writeBool(boolean value);

    public abstract void writeI32(int value);

    public abstract void writeI64(long value);

    public abstract void writeString(String value);

    public abstract MessageHeader readMessageBegin();

    public abstract void readMessageEnd();

    public abstract void readStructBegin();

    public abstract void readStructEnd();

    public abstract FieldHeader readFieldBegin();

    public abstract void readFieldEnd();

    public abstract MapHeader readMapBegin();

    public abstract void readMapEnd();

    public abstract ListHeader readListBegin();

    public abstract void readListEnd();

    public abstract boolean readBool();

    public abstract byte readByte();

    public abstract int readI32();

    public abstract long readI64();

    public abstract String readString();
}
