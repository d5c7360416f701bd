package com.talvalia;

/** Reply struct whose fields no caller reads: read consumes it whole. */
public class PlayerMediaInfo {
    public void read(Protocol in) {
        ProtocolUtil.skip(in, (byte) 12, Integer.MAX_VALUE);
    }
}
