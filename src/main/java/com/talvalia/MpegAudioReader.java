package com.talvalia;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

/**
 * State machine: find the sync bytes, collect the 4-byte header, then pass the rest of the frame
 * through.
 */
public final class MpegAudioReader implements ElementaryStreamReader {
  public final ParsableByteArray headerBuffer;
  public final MpegAudioUtil.Header header;
  @Nullable public final String language;

  public TrackOutput output;
  public String formatId;
  public int state;
  public int frameSize;
  public int frameBytesRead;

  public long frameDurationUs;
  public boolean lastByteWasFF;
  public boolean formatSet;
  public long timeUs;

  public MpegAudioReader(@Nullable String language) {
    state = STATE_FINDING_HEADER;
    headerBuffer = new ParsableByteArray(HEADER_SIZE);
    // The first header byte is always 0xFF. Only the second sync byte is stored later.
    headerBuffer.data[0] = (byte) 0xFF;
    header = new MpegAudioUtil.Header();
    this.language = language;
  }

  @Override
  public void createTracks(ExtractorOutput extractorOutput,
      TsPayloadReader.TrackIdGenerator generator) {
    generator.generateNewId();
    formatId = generator.getFormatId();
    output = extractorOutput.track(generator.getTrackId(), C.TRACK_TYPE_AUDIO);
  }

  @Override
  public void packetStarted(long pesTimeUs, int flags) {
    timeUs = pesTimeUs;
  }

  /**
   * Restarts the sync search but keeps formatSet and timeUs.
   */
  @Override
  public void seek() {
    state = STATE_FINDING_HEADER;
    frameBytesRead = 0;
    lastByteWasFF = false;
  }

  @Override
  public void consume(ParsableByteArray raw) {
    Assertions.checkStateNotNull(output);

    // Loops until input is drained. Each state step either consumes bytes or changes state.
    while (raw.bytesLeft() > 0) {
      switch (state) {
        case STATE_FINDING_HEADER:
          findHeader(raw);
          break;
        case STATE_READING_HEADER:
          readHeaderRemainder(raw);
          break;
        case STATE_READING_FRAME:
          readFrameRemainder(raw);
          break;
        default:
          throw new IllegalStateException();
      }
    }
  }

  @Override
  public void packetFinished() {
    // Do nothing.
  }

  /**
   * Attempts to locate the start of the next frame.
   * <p>
   * If a frame header is found then {@link #state} is updated to {@link #STATE_READING_HEADER} and
   * {@code raw}'s position is updated to point to the start of the header. Else {@code raw}'s
   * position is updated to its limit.
   *
   * @param raw The data to search within.
   */
  private void findHeader(ParsableByteArray raw) {
    byte[] data = raw.data;
    int startOffset = raw.position;
    int endOffset = raw.limit;
    for (int i = startOffset; i < endOffset; i++) {
      boolean byteIsFF = (data[i] & 0xFF) == 0xFF;
      // The check spans calls through lastByteWasFF, so a 0xFF at the end of one buffer still
      // pairs with the next buffer.
      boolean foundSyncBits = lastByteWasFF && (data[i] & 0xE0) == 0xE0;
      lastByteWasFF = byteIsFF;
      if (foundSyncBits) {
        // We've found the start of a frame. Pass the matching 2 bytes to the buffer.
        raw.setPosition(i + 1);
        // Reset lastByteWasFF for next time.
        lastByteWasFF = false;
        headerBuffer.data[1] = data[i];
        // Two header bytes are already held, so only 2 more are read.
        frameBytesRead = 2;
        state = STATE_READING_HEADER;
        return;
      }
    }
    raw.setPosition(endOffset);
  }

  /**
   * Attempts to read the remaining bytes of the frame header.
   * <p>
   * If the frame header is read in its entirety and is valid, then a frame is considered to have
   * started and {@link #state} is updated to {@link #STATE_READING_FRAME}. Else {@code raw}'s
   * position is updated to point to the byte after the frame header read so far.
   *
   * @param raw The data to search within.
   */
  private void readHeaderRemainder(ParsableByteArray raw) {
    int bytesToRead = Math.min(raw.bytesLeft(), HEADER_SIZE - frameBytesRead);
    raw.readBytes(headerBuffer.data, frameBytesRead, bytesToRead);
    frameBytesRead += bytesToRead;
    if (frameBytesRead < HEADER_SIZE) {
      return;
    }

    headerBuffer.setPosition(0);
    if (!header.setForHeaderData(headerBuffer.readInt())) {
      // The obtained header may be invalid if the syncword was faked.
      frameBytesRead = 0;
      state = STATE_FINDING_HEADER;
      return;
    }

    frameSize = header.frameSize;
    // The format is emitted once, from the first valid header. Later headers do not change it.
    if (!formatSet) {
      // Worked example: header.samplesPerFrame 1152 and header.sampleRate 44100 give 26122 µs, truncated.
      this.frameDurationUs = header.samplesPerFrame * C.MICROS_PER_SECOND / header.sampleRate;
      Format.Builder builder = new Format.Builder();
      builder.setId(formatId);
      builder.setSampleMimeType(header.mimeType);
      builder.setMaxInputSize(4096);
      builder.setChannelCount(header.channels);
      builder.setSampleRate(header.sampleRate);
      builder.setLanguage(language);
      output.format(builder.build());
      formatSet = true;
    }

    headerBuffer.setPosition(0);
    // Header bytes go to output as part of the sample. frameBytesRead stays 4, so the remainder
    // count includes them.
    output.sampleData(headerBuffer, HEADER_SIZE);
    state = STATE_READING_FRAME;
  }

  /**
   * Attempts to read the remainder of the frame.
   * <p>
   * Once the frame is read, {@link #state} is updated to {@link #STATE_FINDING_HEADER}. {@code
   * raw}'s position is not modified.
   *
   * @param raw The data to search within.
   */
  private void readFrameRemainder(ParsableByteArray raw) {
    // frameSize includes the 4 header bytes already written.
    int bytesToRead = Math.min(raw.bytesLeft(), frameSize - frameBytesRead);
    output.sampleData(raw, bytesToRead);
    frameBytesRead += bytesToRead;
    if (frameBytesRead < frameSize) {
      return;
    }
    output.sampleMetadata(timeUs, C.BUFFER_FLAG_KEY_FRAME, frameSize, 0, null);
    // Timestamps advance by one frame duration from the last value passed to packetStarted.
    timeUs += frameDurationUs;
    frameBytesRead = 0;
    state = STATE_FINDING_HEADER;
  }

  private static final int STATE_FINDING_HEADER = 0;
  private static final int STATE_READING_HEADER = 1;
  private static final int STATE_READING_FRAME = 2;

  private static final int HEADER_SIZE = 4;
}
