package com.talvalia;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;

/**
 * Reads ID3 tags from stream packets and outputs each tag as a metadata sample.
 */
public final class Id3Reader implements ElementaryStreamReader {

    // Holds the 10-byte ID3 tag header.
    public final ParsableByteArray headerBuffer = new ParsableByteArray(Id3Decoder.ID3_HEADER_LENGTH);

    /**
     * Set only by createTracks; consume and packetFinished assert it is non-null before doing
     * anything.
     */
    public TrackOutput trackOutput;

    public boolean processingTag;

    public long tagTimeUs;
    public int tagSize;
    public int bytesRead;

    @Override
    public void consume(ParsableByteArray data) {
        Assertions.checkStateNotNull(trackOutput); // Asserts checkNotNull.
        if (!processingTag) {
            return;
        }

        int bytesAvailable = data.bytesLeft();
        // A 10-byte header can be split across several consume calls, so bytesRead counts header
        // bytes as well as body bytes.
        if (bytesRead < Id3Decoder.ID3_HEADER_LENGTH) {
            int headerBytesAvailable = Math.min(bytesAvailable, Id3Decoder.ID3_HEADER_LENGTH - bytesRead);
            // Read the desired number of bytes into the buffer.
            System.arraycopy(data.data, data.position, headerBuffer.data, this.bytesRead, headerBytesAvailable);
            if (bytesRead + headerBytesAvailable == Id3Decoder.ID3_HEADER_LENGTH) {
                // We've finished reading the ID3 header. Extract the tag size and set up to read the
                // remainder of the tag as sample data.
                headerBuffer.setPosition(0);
                if (73 != headerBuffer.readUnsignedByte() || 68 != headerBuffer.readUnsignedByte()
                        || 51 != headerBuffer.readUnsignedByte()) {
                    // The data doesn't start with an "ID3" tag header.
                    processingTag = false;
                    return;
                }
                // Skip the version and flags bytes.
                headerBuffer.skipBytes(3);

                // The synchsafe size excludes the 10 header bytes, so they are added back. For
                // example, a size field of 100 gives a tagSize of 110.
                tagSize = headerBuffer.readSynchSafeInt() + Id3Decoder.ID3_HEADER_LENGTH;
            }
        }

        // Read / consume as much data as possible (limited by supplied data size and tag end).
        int bytesToConsume = Math.min(bytesAvailable, tagSize - this.bytesRead);
        // The header copy above does not advance data, so the header bytes are written into the
        // sample too. That is why tagSize counts them.
        trackOutput.sampleData(data, bytesToConsume);
        bytesRead += bytesToConsume;
    }

    @Override
    public void seek() {
        // Drops any partly read tag. Nothing more is written until a packet with flag bit 4 starts
        // a new tag.
        processingTag = false;
    }

    @Override
    public void packetFinished() {
        Assertions.checkStateNotNull(trackOutput); // Asserts checkNotNull.
        // A sample is emitted only when the whole tag has arrived. A tagSize of 0 means the header
        // never completed.
        if (!processingTag || 0 == tagSize || bytesRead != tagSize) {
            return;
        }

        trackOutput.sampleMetadata(tagTimeUs, C.BUFFER_FLAG_KEY_FRAME, tagSize, 0 /* remainingBytesToSync */, null /* cryptoData */);
        processingTag = false;
    }

    @Override
    public void packetStarted(long timeUs, int flags) {
        // Only packets with flag bit 4 set start a new tag. Other packets leave the current tag
        // state unchanged.
        if ((flags & 4) == 0) {
            return;
        }
        processingTag = true;
        tagTimeUs = timeUs;
        // Initialize tag size and bytes read to zero.
        tagSize = 0;
        bytesRead = 0;
    }

    @Override
    public void createTracks(ExtractorOutput output, TsPayloadReader.TrackIdGenerator idGenerator) {
        // A new id is generated before getTrackId and getFormatId read it.
        idGenerator.generateNewId();
        trackOutput = output.track(idGenerator.getTrackId(), 4);
        // Builds a format carrying the format id and the ID3 MIME type.
        Format.Builder format = new Format.Builder();
        format.setId(idGenerator.getFormatId());
        format.setSampleMimeType("application/id3");
        trackOutput.format(format.build());
    }
}
