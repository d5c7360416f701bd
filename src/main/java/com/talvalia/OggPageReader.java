package com.talvalia;

import java.io.EOFException;

public final class OggPageReader {
  public final int[] segmentLengths = new int[255];

  public final ParsableByteArray scratch = new ParsableByteArray(255);

  public int revision;

  public int headerType;

  public long granulePosition;

  public int pageSegmentCount;

  public int pageEndPosition;

  public int payloadSize;

  /**
   * Returns false on a missing capture pattern, or on end of input or a nonzero revision in quiet
   * mode. Otherwise it throws.
   */
  public boolean readPageHeader(ExtractorInput input, boolean quiet)
      throws ParserException {
    // Resets the fields first, so a failed read leaves them zeroed.
    reset();

    // The fixed header part is 27 bytes, read before the segment table.
    scratch.reset(27);
    boolean peeked;
    try {
      peeked = input.peekFully(scratch.data, 0, 27, quiet);
    } catch (Exception e) {
      // Hitting the end of input only fails quietly in quiet mode; anything else is passed on.
      if (!(e instanceof EOFException) || !quiet) {
        throw e;
      }
      peeked = false;
    }
    // 1332176723 is the "OggS" capture pattern.
    if (!peeked || scratch.readUnsignedInt() != 1332176723L) {
      return false;
    }

    revision = scratch.readUnsignedByte();
    if (revision != 0) {
      if (quiet) {
        return false;
      } else {
        throw new ParserException("unsupported bit stream revision");
      }
    }

    // headerType
    headerType = scratch.readUnsignedByte();

    // The granule position is stored as a little-endian 64-bit value.
    long granule = 0;
    // Worked example: bytes 01 02 00 00 00 00 00 00 give 0x0201 = 513.
    for (int shift = 0; shift < 64; shift += 8) {
      granule |= (scratch.data[scratch.position++] & 0xFFL) << shift;
    }
    granulePosition = granule;

    scratch.readLittleEndianUnsignedInt();
    scratch.readLittleEndianUnsignedInt();
    scratch.readLittleEndianUnsignedInt();
    pageSegmentCount = scratch.readUnsignedByte();
    // Worked example: 3 segments give 27 + 3 = 30 header bytes.
    pageEndPosition = 27 + pageSegmentCount;
    scratch.reset(pageSegmentCount);
    input.peekFully(scratch.data, 0, pageSegmentCount);

    // sum the segment lengths to get the payload size
    for (int i = 0; i < pageSegmentCount; i++) {
      segmentLengths[i] = scratch.readUnsignedByte();
      payloadSize += segmentLengths[i];
    }

    return true;
  }

  /**
   * Scans forward one byte at a time. On failure it consumes input up to the limit or the end.
   */
  public boolean skipToPageHeader(ExtractorInput input, long limit) {
    Assertions.checkArgument(input.getPosition() == input.getPeekPosition());

    // Stops when fewer than 4 bytes remain before the limit; -1 means no limit.
    while (limit == -1L || input.getPosition() + 4 < limit) {
      boolean peeked = false;
      try {
        peeked = input.peekFully(scratch.data, 0, 4, true);
      } catch (Exception e) {
        // Reaching the end of input ends the search.
        if (!(e instanceof EOFException)) {
          throw e;
        }
      }
      if (!peeked) {
        break;
      }
      scratch.reset(4);
      if (scratch.readUnsignedInt() == 1332176723L) {
        // Found the page header.
        input.resetPeekPosition();
        return true;
      }
      // Not a page header; move on by one byte.
      input.skipFully(1);
    }

    while ((limit == -1L || input.getPosition() < limit)
        && input.skip(1) != -1) {
      // Do nothing.
    }
    return false;
  }

  public void reset() {
    revision = 0;
    headerType = 0;
    granulePosition = 0;
    pageSegmentCount = 0;
    pageEndPosition = 0;
    payloadSize = 0;
  }
}
