/*
 * Wraps an upstream DataSource whose data is split into chunks of a fixed size, each chunk
 * followed by a metadata block. Reads are capped so that they never cross a chunk boundary. At
 * each boundary the length byte and the metadata block are consumed, and any non-empty metadata is
 * written as a key sample to the metadata track of the loadable that the sink is cast to. The
 * caller only sees the payload bytes.
 */
package com.talvalia;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import java.util.List;
import java.util.Map;

/**
 * Reads upstream data in chunks of a fixed size, each followed by a length-prefixed metadata block
 * that is written to the sink's metadata track.
 */
public final class ChunkedMetadataSource implements DataSource {

    /**
     * Source of both the payload chunks and the interleaved metadata blocks.
     */
    public final DataSource upstream;
    public final int chunkSize;
    public final MetadataSink sink;
    /**
     * One-byte scratch buffer that is reused for the length byte before each metadata block.
     */
    public final byte[] lengthBuffer;

    /**
     * Payload bytes left before the next metadata block; it starts at chunkSize, so the first
     * block follows the first full chunk.
     */
    public int remainingBytes;

    /**
     * Creates an new instance.
     *
     * @param upstream Upstream data source to read from.
     * @param chunkSize Size of the chunks between the metadata blocks.
     * @param sink Sink to receive the parsed metadata.
     */
    public ChunkedMetadataSource(DataSource upstream, int chunkSize, MetadataSink sink) {
        // With a chunk size of zero, every read would consume a metadata block and then return
        // zero payload bytes.
        Assertions.checkArgument(chunkSize > 0);
        this.upstream = upstream;
        this.chunkSize = chunkSize;
        this.sink = sink;
        this.lengthBuffer = new byte[1];
        this.remainingBytes = this.chunkSize;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        if (transferListener == null)
            throw new NullPointerException();

        upstream.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws
            SourceException,
            RawResourceDataSource.RawResourceDataSourceException {
        // A value of zero means the current chunk is used up, so the metadata block must be read
        // before any further payload.
        if (remainingBytes == 0) {
            // Stays true unless the upstream ends before the metadata block has been read.
            boolean metadataRead = true;
            if (upstream.read(lengthBuffer, 0, 1) != -1) {
                // The single length byte, read unsigned, counts units of 16 bytes: a byte of 2
                // gives a 32-byte block, and a byte of 0 means there is no block.
                int sinkLength = (lengthBuffer[0] & 0xFF) << 4;
                if (sinkLength != 0) {
                    byte[] sinkBytes = new byte[sinkLength];
                    int sinkOffset = 0;
                    int sinkRemainingBytes = sinkBytes.length;
                    // Loops because upstream reads may return fewer bytes than requested.
                    while (sinkRemainingBytes > 0) {
                        int sinkReadLength = upstream.read(sinkBytes, sinkOffset, sinkRemainingBytes);
                        if (sinkReadLength == -1) {
                            metadataRead = false;
                            break;
                        }
                        sinkOffset += sinkReadLength;
                        sinkRemainingBytes -= sinkReadLength;
                    }
                    if (metadataRead) {
                        // Trailing zero bytes are padding and are trimmed; a block that is all
                        // zeros produces no sample.
                        while (sinkLength > 0 && sinkBytes[sinkLength - 1] == 0) {
                            --sinkLength;
                        }
                        if (sinkLength > 0) {
                            // Write the metadata as a key sample to the loadable's metadata track.
                            ParsableByteArray metadata = new ParsableByteArray(sinkBytes, sinkLength);
                            ProgressivePeriod.Loadable loadable = (ProgressivePeriod.Loadable) sink;
                            // The first sample uses the seek time; later samples use the larger of
                            // the period's largest queued timestamp and the seek time, so their
                            // timestamps are no earlier than the seek time.
                            long timeUs = !loadable.seenMetadataSample
                                    ? loadable.seekTimeUs
                                    : Math.max(ProgressivePeriod.largestQueuedTimestampUs(loadable.period),
                                            loadable.seekTimeUs);
                            int size = metadata.bytesLeft();
                            TrackOutput output = loadable.metadataOutput;
                            Assertions.checkNotNull(output);
                            output.sampleData(metadata, size);
                            output.sampleMetadata(timeUs, C.BUFFER_FLAG_KEY_FRAME, size, 0, null);
                            loadable.seenMetadataSample = true;
                        }
                    }
                }
            } else {
                metadataRead = false;
            }
            // remainingBytes stays at zero here, so the next call tries to read the metadata block
            // again.
            if (!metadataRead) {
                return -1;
            }
            remainingBytes = chunkSize;
        }
        // Capping at remainingBytes keeps a read inside the current chunk: with 100 bytes left and
        // 4096 requested, only 100 are read.
        int readLength = upstream.read(bytes, offset, Math.min(remainingBytes, length));
        // The end-of-input result -1 is passed through without changing the count.
        if (readLength != -1) {
            remainingBytes -= readLength;
        }
        return readLength;
    }

    @Nullable
    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return upstream.getResponseHeaders();
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException();
    }

    /**
     * Sink to receive the parsed metadata.
     */
    public interface MetadataSink {
    }

}
