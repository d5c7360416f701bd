/*
 * Lets parser code run against memory. Output hands out a new Track on each track call and keeps
 * them in creation order. Each Track appends all sample bytes to one stream and logs each sample's
 * time, flags and size as a three-element long array. Input serves one byte array through a read
 * cursor and a separate peek cursor: reads and skips move both together, peeks move only the peek
 * cursor, and resetPeekPosition pulls it back to the read position. hex and concat build the byte
 * arrays the tests feed in.
 */
package com.talvalia;

import com.google.android.exoplayer2.Format;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Test doubles for the media parsers: a recording extractor output and a byte-array input. */
final class MediaFakes {

  /** Records the tracks it creates and the seek map. */
  static final class Output implements ExtractorOutput {
    /**
     * Kept in call order with no check on ids, so a second track call with the same id adds a
     * second entry.
     */
    final List<Track> tracks = new ArrayList<>();
    SeekMap seekMap;
    boolean ended;

    @Override
    public TrackOutput track(int id, int type) {
      Track track = new Track(id, type);
      tracks.add(track);
      return track;
    }

    @Override
    public void endTracks() {
      ended = true;
    }

    @Override
    public void seekMap(SeekMap seekMap) {
      this.seekMap = seekMap;
    }
  }

  /** Records the format, the bytes and each sample as {time, flags, size}. */
  static final class Track implements TrackOutput {
    final int id;
    final int type;
    Format format;
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final List<long[]> samples = new ArrayList<>();

    Track(int id, int type) {
      this.id = id;
      this.type = type;
    }

    @Override
    public void format(Format format) {
      this.format = format;
    }

    @Override
    public void sampleData(ParsableByteArray data, int length) {
      // Copies from the array's current position and then skips, so the caller's cursor ends past
      // what was consumed; e.g. position 3 with length 4 records data[3..6] and leaves position at
      // 7.
      bytes.write(data.data, data.position, length);
      data.skipBytes(length);
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
      // offset and cryptoData are dropped; flags is widened into the long array.
      samples.add(new long[] {timeUs, flags, size});
    }
  }

  /** Reads from a byte array; peeks past its end throw unless end of input is allowed. */
  static final class Input implements ExtractorInput {
    final byte[] data;
    int position;
    int peekPosition;

    Input(byte[] data) {
      this.data = data;
    }

    @Override
    public int read(byte[] target, int offset, int length) {
      if (position == data.length) {
        return -1;
      }
      int n = Math.min(length, data.length - position);
      System.arraycopy(data, position, target, offset, n);
      // The chained assignment snaps the peek cursor to the new read position, so a read drops any
      // peeked-ahead bytes; with 10 bytes at position 2, a read of 5 returns 5 and leaves both
      // cursors at 7.
      peekPosition = position += n;
      return n;
    }

    @Override
    public int skip(int length) {
      if (position == data.length) {
        return -1;
      }
      int n = Math.min(length, data.length - position);
      peekPosition = position += n;
      return n;
    }

    @Override
    public void skipFully(int length) {
      // Moves both cursors by length with no check against the array's end.
      peekPosition = position += length;
    }

    @Override
    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) {
      // Bounds are measured from the peek cursor, not the read cursor: with 10 bytes and
      // peekPosition 8, a peek of 4 needs 12 and fails, copying nothing and leaving the cursor
      // where it was.
      if (peekPosition + length > data.length) {
        if (allowEndOfInput) {
          return false;
        }
        throw new IllegalStateException("end of input");
      }
      System.arraycopy(data, peekPosition, target, offset, length);
      peekPosition += length;
      return true;
    }

    @Override
    public void peekFully(byte[] target, int offset, int length) {
      // Passes false for allowEndOfInput, so a peek past the end here throws.
      peekFully(target, offset, length, false);
    }

    @Override
    public void advancePeekPosition(int length) {
      peekPosition += length;
    }

    @Override
    public void resetPeekPosition() {
      peekPosition = position;
    }

    @Override
    public long getPeekPosition() {
      return peekPosition;
    }

    @Override
    public long getPosition() {
      return position;
    }
  }

  /** Parses hex pairs separated by spaces. */
  static byte[] hex(String text) {
    // Splits on runs of whitespace after trimming and casts each base-16 value to a byte, so pairs
    // above 7F wrap negative: "FF" becomes -1.
    String[] parts = text.trim().split("\\s+");
    byte[] out = new byte[parts.length];
    for (int i = 0; i < parts.length; i++) {
      out[i] = (byte) Integer.parseInt(parts[i], 16);
    }
    return out;
  }

  static byte[] concat(byte[]... arrays) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (byte[] array : arrays) {
      out.write(array, 0, array.length);
    }
    return out.toByteArray();
  }

  private MediaFakes() {}
}
