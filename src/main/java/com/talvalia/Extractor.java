/*
 * Declares an extractor that is initialised with an output, sniffs and reads input, seeks, and is
 * released.
 */
package com.talvalia;

import java.io.IOException;

public interface Extractor {

    void init(final ExtractorOutput extractorOutput);

    void seek(long position, long timeUs);

    void release();

    boolean sniff(ExtractorInput input);

    int read(ExtractorInput input, PositionHolder seekPosition) throws IOException;
}
