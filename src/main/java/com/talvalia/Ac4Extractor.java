package com.talvalia;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.Ac4Util;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;

/**
 * Extractor for an AC-4 stream that may start with ID3 tags. sniff checks the format, and read
 * passes chunks of up to 16384 bytes to an Ac4Reader.
 */
public final class Ac4Extractor implements Extractor {
  public final Ac4Reader reader;
  public final ParsableByteArray buffer;

  public boolean started;

  static {
    // Touches the factory so that it is initialized together with this class.
    Ac4ExtractorsFactory factory = Ac4ExtractorsFactory.INSTANCE;
  }

  public static Extractor[] createExtractors() {
    return new Extractor[] {new Ac4Extractor()};
  }

  public Ac4Extractor() {
    reader = new Ac4Reader(null);
    buffer = new ParsableByteArray(16384);
  }

  @Override
  public boolean sniff(ExtractorInput input) {
    ParsableByteArray scratch = new ParsableByteArray(Id3Decoder.ID3_HEADER_LENGTH);
    int startPos = 0;
    while (true) {
      // First try to read ID3 tags.
      input.peekFully(scratch.data, 0, Id3Decoder.ID3_HEADER_LENGTH);
      scratch.setPosition(0);

      if (scratch.readUnsignedInt24() != Id3Decoder.ID3_TAG) {
        break;
      }
      scratch.skipBytes(3);
      // The 10-byte header is the 3 matched bytes, 3 skipped bytes and a 4-byte synchsafe size
      // that excludes the header. Example: size 1000 moves startPos by 1010.
      int length = scratch.readSynchSafeInt();
      startPos += Id3Decoder.ID3_HEADER_LENGTH + length;
      // Only length is added, because the 10 header bytes were already peeked.
      input.advancePeekPosition(length);
    }

    input.resetPeekPosition();
    input.advancePeekPosition(startPos);

    // Next look for four consecutive frames with a valid sync word.
    int headerPosition = startPos;
    int validFramesCount = 0;
    while (true) {
      input.peekFully(scratch.data, 0, 7);
      scratch.setPosition(0);

      // Validate the frame header and obtain the frameSize.
      int syncBytes = scratch.readUnsignedShort();
      // Only these two sync words are accepted. Any mismatch resets the run of consecutive frames.
      if (syncBytes != Ac4Util.AC40_SYNCWORD && syncBytes != Ac4Util.AC41_SYNCWORD) {
        // This doesn't look like a frame header.
        validFramesCount = 0;
        input.resetPeekPosition();
        headerPosition++;
        // Gives up after trying 8192 candidate positions past the tags.
        if (headerPosition - startPos >= 8192) {
          return false;
        }
        input.advancePeekPosition(headerPosition);
      } else if (++validFramesCount >= 4) {
        // There are sufficient consecutive matches.
        return true;
      } else {
        byte[] frameHeader = scratch.data;
        int frameSize;
        if (frameHeader.length < 7) {
          frameSize = -1;
        } else {
          int headerSize = 7;
          int payloadSize = ((frameHeader[2] & 0xFF) << 8) | (frameHeader[3] & 0xFF);
          if (payloadSize == 0xFFFF) {
            // Extended size in the next three bytes.
            payloadSize = ((frameHeader[4] & 0xFF) << 16) | ((frameHeader[5] & 0xFF) << 8) | (frameHeader[6] & 0xFF);
          } else {
            headerSize = 4;
          }
          if (syncBytes == Ac4Util.AC41_SYNCWORD) {
            headerSize += 2;
          }
          // Example: sync 0xAC41 with bytes 2..3 = 0x01 0x00 gives 256 + 4 + 2 = 262 bytes.
          frameSize = payloadSize + headerSize;
        }
        if (frameSize == -1) {
          return false;
        }
        // The 7 header bytes are already peeked, so this lands on the next frame's start.
        input.advancePeekPosition(frameSize - 7);
      }
    }
  }

  @Override
  public void init(ExtractorOutput output) {
    reader.createTracks(output, new TsPayloadReader.TrackIdGenerator(Integer.MIN_VALUE, 0, 1));
    output.endTracks();
    output.seekMap(new SeekMap.UnseekableSeekMap(C.TIME_UNSET, 0L));
  }

  @Override
  public void seek(long position, long timeUs) {
    // After a seek, the next read restarts timestamps at 0.
    started = false;
    reader.seek();
  }

  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition)  {
    int bytesRead = input.read(buffer.data, 0, 16384);
    // -1 signals end of input. 0 asks the caller to read again.
    if (bytesRead == -1) {
      return -1;
    }

    // Feed whatever data we have to the reader, regardless of whether the read finished or not.
    buffer.setPosition(0);
    buffer.setLimit(bytesRead);

    if (!started) {
      // Pass data to the reader as though it's contiguous.
      reader.timeUs = 0L;
      started = true;
    }
    reader.consume(buffer);
    return 0;
  }

  @Override
  public void release() {
    // Do nothing.
  }

}
