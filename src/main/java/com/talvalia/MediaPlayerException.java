package com.talvalia;

/** Error the media-player service declares in its reply (field 1 of the result struct). */
public class MediaPlayerException extends Exception {
    private String message;

    @Override
    public String getMessage() {
        return message;
    }

    public void read(Protocol in) {
        ProtocolHelper.readStruct(in, field -> {
            if (field.id == 1 && field.type == 11) {
                message = in.readString();
            } else {
                return false;
            }
            return true;
        });
    }
}
