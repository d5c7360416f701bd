package com.talvalia;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

/**
 * AC-4 elementary stream reader: finds each sync frame (0xAC40, or 0xAC41 with a 2-byte CRC),
 * sends the format from the first frame and outputs each frame as one key-frame sample.
 */
public final class Ac4Reader implements ElementaryStreamReader {

  private static final int STATE_FINDING_SYNC = 0;
  private static final int STATE_READING_HEADER = 1;
  private static final int STATE_READING_FRAME = 2;
  /** Enough bytes for the frame size and the fields up to the frame rate index. */
  private static final int HEADER_SIZE = 16;
  /** Samples per frame by frame rate index; at 44.1 kHz only index 13 is defined. */
  private static final int[] SAMPLE_COUNT = {
    2002, 2000, 1920, 1601, 1600, 1001, 1000, 960, 800, 800, 480, 400, 400, 2048
  };

  private final ParsableByteArray headerBuffer = new ParsableByteArray(HEADER_SIZE);
  @Nullable private final String language;
  private TrackOutput output;
  private String formatId;
  private int state;
  private boolean lastByteWasAC;
  private int bytesRead;
  private int frameSize;
  private long frameDurationUs;
  private boolean formatSent;
  public long timeUs;

  public Ac4Reader(@Nullable String language) {
    this.language = language;
  }

  @Override
  public void seek() {
    state = STATE_FINDING_SYNC;
    bytesRead = 0;
    lastByteWasAC = false;
  }

  @Override
  public void createTracks(ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator) {
    idGenerator.generateNewId();
    formatId = idGenerator.getFormatId();
    output = extractorOutput.track(idGenerator.getTrackId(), C.TRACK_TYPE_AUDIO);
  }

  @Override
  public void packetStarted(long pesTimeUs, int flags) {
    timeUs = pesTimeUs;
  }

  @Override
  public void consume(ParsableByteArray data) {
    Assertions.checkStateNotNull(output);
    while (data.bytesLeft() > 0) {
      if (state == STATE_FINDING_SYNC) {
        int b = data.readUnsignedByte();
        if (lastByteWasAC && (b == 0x40 || b == 0x41)) {
          headerBuffer.data[0] = (byte) 0xAC;
          headerBuffer.data[1] = (byte) b;
          bytesRead = 2;
          state = STATE_READING_HEADER;
        }
        lastByteWasAC = b == 0xAC && state == STATE_FINDING_SYNC;
      } else if (state == STATE_READING_HEADER) {
        int length = Math.min(data.bytesLeft(), HEADER_SIZE - bytesRead);
        data.readBytes(headerBuffer.data, bytesRead, length);
        bytesRead += length;
        if (bytesRead == HEADER_SIZE) {
          parseHeader();
          headerBuffer.setPosition(0);
          output.sampleData(headerBuffer, HEADER_SIZE);
          state = STATE_READING_FRAME;
        }
      } else {
        int length = Math.min(data.bytesLeft(), frameSize - bytesRead);
        output.sampleData(data, length);
        bytesRead += length;
        if (bytesRead == frameSize) {
          output.sampleMetadata(timeUs, C.BUFFER_FLAG_KEY_FRAME, frameSize, 0, null);
          timeUs += frameDurationUs;
          state = STATE_FINDING_SYNC;
        }
      }
    }
  }

  @Override
  public void packetFinished() {
    // Do nothing.
  }

  private void parseHeader() {
    byte[] header = headerBuffer.data;
    int bit = 16;
    int size = bits(header, bit, 16);
    bit += 16;
    int headerSize = 4;
    if (size == 0xFFFF) {
      size = bits(header, bit, 24);
      bit += 24;
      headerSize = 7;
    }
    // A frame never ends inside the bytes read for its header.
    frameSize = Math.max(HEADER_SIZE, size + headerSize + (header[1] == 0x41 ? 2 : 0));
    // bitstream_version, extended by variable bits when it is 3.
    int version = bits(header, bit, 2);
    bit += 2;
    if (version == 3) {
      do {
        bit += 2;
      } while (bits(header, bit++, 1) == 1);
    }
    int sequenceCounterAndWait = bits(header, bit, 11);
    bit += 11;
    if ((sequenceCounterAndWait & 1) == 1 && bits(header, bit, 3) > 0) {
      bit += 2;
    }
    bit += (sequenceCounterAndWait & 1) * 3;
    int sampleRate = bits(header, bit++, 1) == 1 ? 48000 : 44100;
    int frameRateIndex = bits(header, bit, 4);
    int sampleCount = sampleRate == 48000 && frameRateIndex < 13 || frameRateIndex == 13
        ? SAMPLE_COUNT[frameRateIndex] : 0;
    frameDurationUs = sampleCount * C.MICROS_PER_SECOND / sampleRate;
    if (!formatSent) {
      output.format(new Format.Builder()
          .setId(formatId)
          .setSampleMimeType("audio/ac4")
          .setChannelCount(2)
          .setSampleRate(sampleRate)
          .setLanguage(language)
          .build());
      formatSent = true;
    }
  }

  /** Reads {@code count} bits, most significant first, starting {@code offset} bits into data. */
  private static int bits(byte[] data, int offset, int count) {
    int value = 0;
    for (int i = offset; i < offset + count; i++) {
      value = value << 1 | (data[i >> 3] >> (7 - (i & 7)) & 1);
    }
    return value;
  }
}
