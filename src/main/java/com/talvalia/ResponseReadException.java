package com.talvalia;

/** An HTTP message that does not start as it must; firstByte is the byte found. */
public class ResponseReadException extends StreamException {
    public final byte firstByte;
    public final int bytesRead;

    public ResponseReadException(byte firstByte, int bytesRead, String message) {
        super(message);
        this.firstByte = firstByte;
        this.bytesRead = bytesRead;
    }
}
