package com.talvalia;

/**
 * Header of one RPC message: method name, type (1 call, 2 reply, 3 exception, 4 one-way) and
 * sequence id.
 */
public class MessageHeader {
    public final String name;
    public final byte type;
    public final int seqid;

    public MessageHeader(String name, byte type, int seqid) {
        this.name = name;
        this.type = type;
        this.seqid = seqid;
    }
}
