/*
 * Holds the arguments of a seek, a timestamp and a position, with descriptors at ids 1 and 2 and
 * type codes 8 and 10.
 */
package com.talvalia;

/** Arguments of seek. */
public final class SeekArgs {
    public static final FieldHeader TIME_FIELD_DESC = new FieldHeader("time", (byte) 8, (short) 1);
    public static final FieldHeader POSITION_FIELD_DESC = new FieldHeader("position", (byte) 10, (short) 2);
    public final Timestamp time;
    public final long position;

    public SeekArgs(Timestamp time, long position) {
        this.time = time;
        this.position = position;
    }
}
