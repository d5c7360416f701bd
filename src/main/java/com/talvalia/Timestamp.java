package com.talvalia;

/** A point of time in the media, sent as an i32. */
public class Timestamp {
    public final int value;

    public Timestamp(int value) {
        this.value = value;
    }
}
