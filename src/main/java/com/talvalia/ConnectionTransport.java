package com.talvalia;

/**
 * One end of a byte connection. read returns -1 at the end of the stream; failures are
 * StreamException.
 */
public abstract class ConnectionTransport {
    public abstract int read(byte[] buffer, int offset, int length);

    public abstract void write(byte[] buffer, int offset, int length);

    public void open() {
    }

    public void close() {
    }

    /** Sends what write has buffered. */
    public void flush() {
    }

    /** Reads exactly length bytes; the end of the stream before that is StreamException type 4. */
    public int readFully(byte[] buffer, int offset, int length) {
        int done = 0;
        while (done < length) {
            int n = read(buffer, offset + done, length - done);
            if (n < 0) {
                throw new StreamException(4, "Cannot read. Remote side has closed. Tried to read " + length
                        + " bytes, but only got " + done + " bytes.");
            }
            done += n;
        }
        return done;
    }

    /** Direct access to a read buffer, for transports that have one: null when there is none. */
    public byte[] getBuffer() {
        return null;
    }

    public int getPosition() {
        return 0;
    }

    /** Bytes left in the read buffer, or -1 without one. */
    public int getLimit() {
        return -1;
    }

    /** Consumes length bytes of the read buffer. */
    public void skip(int length) {
    }

    public boolean isEof() {
        return false;
    }

    public boolean isOpen() {
        return true;
    }

    /** Where the connection leads, for transports that know it. */
    public String getConnectionInfo() {
        return null;
    }

    /** The app at the other end, when the transport knows it. */
    public String getAppId() {
        return null;
    }

    public boolean markSupported() {
        return false;
    }

    public void reset() {
    }
}
