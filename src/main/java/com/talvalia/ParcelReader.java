/*
 * Each field read takes the header word the caller already read, gets the field's size from
 * readSize, and for variable-size fields moves the position to start plus size afterwards, so
 * padding or unread trailing bytes inside a field never shift the next one. A parse calls
 * readHeader, reads or skips fields until the returned end, then checks with ensureAtEnd. A field
 * size of zero stands for an absent value, so the reader returns null without reading anything.
 */
package com.talvalia;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads the tagged-field parcel format of the Parcelable creators: an object header (id 0x4F45 and
 * the object's size), then fields whose header word holds the id in the low 16 bits and the size in
 * the high 16 bits, or 0xFFFF there and the size in the next int.
 */
public final class ParcelReader {
    public static final int OBJECT_HEADER = 0x4F45;

    private ParcelReader() {
    }

    public static final class ParseException extends RuntimeException {
        public ParseException(String message, Parcel parcel) {
            super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
        }
    }

    public static int readSize(Parcel parcel, int header) {
        // For example, header 0x00084F45 gives size 8 from its high half. Header 0xFFFF0002 takes
        // its size from the next int instead, and this call consumes that int.
        return (header & 0xFFFF0000) != 0xFFFF0000 ? (header >> 16) & 0xFFFF : parcel.readInt();
    }

    /** Reads the object header and returns the position where the object ends. */
    public static int readHeader(Parcel parcel) {
        int header = parcel.readInt();
        // The size is read before the id is checked, so start lies after any extended size int,
        // even when the header then turns out to be wrong.
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if ((header & 0xFFFF) != OBJECT_HEADER) {
            throw new ParseException("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
        }
        int end = start + size;
        // The end < start test catches int overflow: start 8 with size 0x7FFFFFFF wraps end to a
        // negative value and throws.
        if (end < start || end > parcel.dataSize()) {
            throw new ParseException("Size read is invalid start=" + start + " end=" + end, parcel);
        }
        return end;
    }

    public static int readObjectHeader(Parcel parcel) {
        return readHeader(parcel);
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        // The position must equal end exactly, so reading too few bytes throws just as reading too
        // many does.
        if (parcel.dataPosition() != end) {
            throw new ParseException("Overread allowed size end=" + end, parcel);
        }
    }

    public static void finishObjectHeader(Parcel parcel, int end) {
        ensureAtEnd(parcel, end);
    }

    public static void skipField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        // Moves past the field by its size without reading it, which also consumes an extended
        // size int.
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        skipField(parcel, header);
    }

    private static void checkSize(Parcel parcel, int header, int expected) {
        int size = readSize(parcel, header);
        if (size != expected) {
            throw new ParseException("Expected size " + expected + " got " + size + " (0x"
                    + Integer.toHexString(size) + ")", parcel);
        }
    }

    public static int readInt(Parcel parcel, int header) {
        // Fixed-width fields must declare size 4; a header declaring 8 throws "Expected size 4 got
        // 8 (0x8)" before anything is read.
        checkSize(parcel, header, 4);
        return parcel.readInt();
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    public static String readString(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        // This test comes before any read, so an absent field leaves the position right after its
        // header.
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        // Jumps to the field's declared end, skipping any padding that follows the string data.
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static <T> T[] readTypedArray(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        T[] value = parcel.createTypedArray(creator);
        parcel.setDataPosition(start + size);
        return value;
    }

    /** Returns the field's bytes as a new parcel, positioned at its start. */
    public static Parcel readParcel(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Parcel value = Parcel.obtain();
        // Copies the field's bytes starting at start. The copy is then rewound to 0, and the
        // source skips past the field; the caller holds the obtained parcel.
        value.appendFrom(parcel, start, size);
        value.setDataPosition(0);
        parcel.setDataPosition(start + size);
        return value;
    }
}
