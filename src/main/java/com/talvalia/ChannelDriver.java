package com.talvalia;

import java.io.IOException;

/**
 * read is the only method that declares a checked exception, IOException.
 */
public interface ChannelDriver {

    void init(final q50 extractorOutput);

    void seek(long position, long timeUs);

    void release();

    boolean sniff(p50 input);

    int read(p50 input, z50 seekPosition) throws IOException;
}
