/*
 * Splits an MPEG-2 video elementary stream into samples for one video track. All bytes go straight
 * to the track output, while start codes are scanned to find where each picture sample begins and
 * ends. Until a format is sent, the sequence header and its extension are copied into
 * sequenceHeaderBuffer and then parsed into width, height, pixel ratio and frame duration. When a
 * caption reader is given, user-data units are gathered and passed to it with the current picture
 * time. createTracks must run before consume, and packetStarted supplies the time for the next
 * frame.
 */
package com.talvalia;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import java.util.Arrays;
import java.util.Collections;

/** Parses an ES stream of MPEG-2 video and outputs H.262 NAL units to a track. */
public final class Mpeg2VideoReader implements ElementaryStreamReader {

  /** Frame rates indexed by the frame rate code of the sequence header, minus one. */
  public static final double[] FRAME_RATES = {
    24000d / 1001, 24, 25, 30000d / 1001, 30, 50, 60000d / 1001, 60
  };

  public String formatId;
  public TrackOutput output;
  /**
   * Running count of bytes sent to the output since the last seek; frame start positions and
   * sample sizes are measured against it.
   */
  public long totalBytes;
  public boolean hasStarted;
  public boolean formatSent;
  public long frameDurationUs;
  /**
   * PES time from packetStarted, used once for the next frame start and then reset to
   * C.TIME_UNSET.
   */
  public long pendingTimeUs;
  public long frameStartPosition;
  public long timeUs;
  public boolean gopStart;
  /**
   * A new sample starts only after a picture, so a sequence header and the picture that follows it
   * form one sample.
   */
  public boolean prevWasPicture;

  @Nullable public final ClosedCaptionTrackBuilder ccReader;
  public final boolean[] prefixFlags;
  public final NalUnitBuffer sequenceHeaderBuffer;
  @Nullable public final UserDataReader userDataReader;
  @Nullable public final ParsableByteArray userDataBuffer;

  @Override
  public void consume(ParsableByteArray data) {
    Assertions.checkStateNotNull(output);
    int offset = data.position;
    int limit = data.limit;
    byte[] dataArray = data.data;

    // Append the data to the buffer.
    totalBytes += data.bytesLeft();
    output.sampleData(data, data.bytesLeft());

    // Scan through the data to find the start of the units.
    while (true) {
      int nextUnitOffset = NalUnitUtil.findNalUnit(dataArray, offset, limit, prefixFlags);
      if (nextUnitOffset == limit) {
        // No further start code: keep the rest of the data for the pending units.
        if (!formatSent) {
          sequenceHeaderBuffer.appendData(dataArray, offset, limit);
        }
        if (userDataReader != null) {
          userDataReader.append(dataArray, offset, limit);
        }
        return;
      }
      int nextUnitCode = data.data[nextUnitOffset + 3] & 0xFF;

      // Negative when the found start code began before offset, in data already appended on an
      // earlier call; that overlap is trimmed or counted below.
      int bytesWrittenPastPosition = nextUnitOffset - offset;
      if (!formatSent) {
        if (bytesWrittenPastPosition > 0) {
          sequenceHeaderBuffer.appendData(dataArray, offset, nextUnitOffset);
        }
        int bytesWrittenPastNextUnitCode = bytesWrittenPastPosition < 0 ? -bytesWrittenPastPosition : 0;
        NalUnitBuffer buffer = sequenceHeaderBuffer;
        boolean sequenceHeaderComplete;
        if (buffer.isFilling) {
          // Drops the bytes of the next unit's start code that were already appended, so the
          // buffer ends where the next unit starts.
          int length = buffer.length -= bytesWrittenPastNextUnitCode;
          // 181 is the extension start code.
          if (buffer.sequenceExtensionPosition != 0 || nextUnitCode != 181) {
            // The header is complete once the one extension has been taken in, or when the unit
            // after the header is not an extension.
            buffer.isFilling = false;
            sequenceHeaderComplete = true;
          } else {
            // Records where the extension's start code begins and keeps filling, so the extension
            // lands right after the header.
            buffer.sequenceExtensionPosition = length;
            buffer.appendData(NalUnitBuffer.START_CODE, 0, NalUnitBuffer.START_CODE.length);
            sequenceHeaderComplete = false;
          }
        } else {
          // 179 is the sequence header start code.
          if (nextUnitCode == 179) {
            buffer.isFilling = true;
          }
          // appendData ignores data while not filling, so this start code is kept only when it
          // opens a sequence header.
          buffer.appendData(NalUnitBuffer.START_CODE, 0, NalUnitBuffer.START_CODE.length);
          sequenceHeaderComplete = false;
        }
        if (sequenceHeaderComplete) {
          NalUnitBuffer csdBuffer = sequenceHeaderBuffer;
          Assertions.checkNotNull(formatId);
          // Trimmed to length so the initialization data holds only the header and extension
          // bytes.
          byte[] csdData = Arrays.copyOf(csdBuffer.data, csdBuffer.length);

          int firstByte = csdData[4] & 0xFF;
          int secondByte = csdData[5] & 0xFF;
          int thirdByte = csdData[6] & 0xFF;
          // Width is 12 bits and height the next 12: bytes 0x2D, 0x02, 0x40 give width 0x2D0 = 720
          // and height 0x240 = 576.
          int width = firstByte << 4 | secondByte >> 4;
          int height = (secondByte & 0x0F) << 8 | thirdByte;

          float pixelWidthHeightRatio;
          int aspectRatioCode = (csdData[7] & 0xF0) >> 4;
          switch (aspectRatioCode) {
            case 2:
              // Each case turns the display aspect into a pixel ratio: with code 3 at 720x576,
              // 576*16 / (720*9) gives about 1.42.
              pixelWidthHeightRatio = (height * 4) / (float) (width * 3);
              break;
            case 3:
              pixelWidthHeightRatio = (height * 16) / (float) (width * 9);
              break;
            case 4:
              pixelWidthHeightRatio = (height * 121) / (float) (width * 100);
              break;
            default:
              pixelWidthHeightRatio = 1.0F;
              break;
          }

          Format format =
              new Format.Builder()
                  .setId(formatId)
                  .setSampleMimeType("video/mpeg2")
                  .setWidth(width)
                  .setHeight(height)
                  .setPixelWidthHeightRatio(pixelWidthHeightRatio)
                  .setInitializationData(Collections.singletonList(csdData))
                  .build();

          long durationUs;
          // The low nibble of byte 7 selects the base rate: code 3 picks index 2, 25 fps, giving
          // 1000000 / 25 = 40000 us per frame.
          int frameRateCodeMinusOne = (csdData[7] & 0x0F) - 1;
          if (frameRateCodeMinusOne >= 0 && frameRateCodeMinusOne < FRAME_RATES.length) {
            double frameRate = FRAME_RATES[frameRateCodeMinusOne];
            int sequenceExtensionPosition = csdBuffer.sequenceExtensionPosition + 9;
            int frameRateExtensionN = (csdData[sequenceExtensionPosition] & 0x60) >> 5;
            int frameRateExtensionD = csdData[sequenceExtensionPosition] & 0x1F;
            // Equal extension fields, such as both zero, leave the rate unchanged; otherwise it is
            // scaled by (N+1)/(D+1), so N=1, D=0 doubles 25 to 50.
            if (frameRateExtensionN != frameRateExtensionD) {
              frameRate *= (frameRateExtensionN + 1.0) / (double) (frameRateExtensionD + 1);
            }
            durationUs = (long) (1000000.0 / frameRate);
          } else {
            // Codes outside the table give a zero duration, so frames without a PES time all reuse
            // the previous time.
            durationUs = 0L;
          }

          output.format(format);
          frameDurationUs = durationUs;
          // Ends header collection; seek does not clear formatSent, so the format is sent only
          // once.
          formatSent = true;
        }
      }
      if (userDataReader != null) {
        int bytesWrittenPastUserDataStartCode;
        if (bytesWrittenPastPosition > 0) {
          userDataReader.append(dataArray, offset, nextUnitOffset);
          bytesWrittenPastUserDataStartCode = 0;
        } else {
          bytesWrittenPastUserDataStartCode = -bytesWrittenPastPosition;
        }

        // ccReader is set here, because userDataReader exists only when a caption reader was
        // given.
        if (userDataReader.isCompleted(bytesWrittenPastUserDataStartCode)) {
          int actualSize =
              NalUnitUtil.unescapeStream(userDataReader.data, userDataReader.length);
          MathUtils.castNonNull(userDataBuffer).reset(userDataReader.data, actualSize);
          ccReader.consume(timeUs, userDataBuffer);
        }

        // 178 is the user data start code.
        if (nextUnitCode == 178 && data.data[nextUnitOffset + 2] == 0x01) {
          userDataReader.onStartCode(nextUnitCode);
        }
      }

      // 0 is the picture start code, 179 the sequence header start code.
      if (nextUnitCode == 0 || nextUnitCode == 179) {
        // Bytes from this start code to the end of the chunk: already written to the output, but
        // they belong to the new unit.
        int bytesWrittenPastNextUnitCode = limit - nextUnitOffset;
        if (hasStarted && prevWasPicture && formatSent) {
          // The previous picture ends where this unit starts.
          int flags = gopStart ? C.BUFFER_FLAG_KEY_FRAME : 0;
          // With totalBytes 10000, frameStartPosition 6000 and 200 bytes past the start code, the
          // sample is 3800 bytes, ending 200 bytes before the last written byte.
          int size = (int) (totalBytes - frameStartPosition) - bytesWrittenPastNextUnitCode;
          output.sampleMetadata(timeUs, flags, size, bytesWrittenPastNextUnitCode, null);
        }
        if (!hasStarted || prevWasPicture) {
          frameStartPosition = totalBytes - bytesWrittenPastNextUnitCode;
          long frameTimeUs = pendingTimeUs;
          if (frameTimeUs == C.TIME_UNSET) {
            // Without a PES time the frame follows the previous one by one frame duration; the
            // first frame after a start or seek gets 0.
            frameTimeUs = hasStarted ? timeUs + frameDurationUs : 0;
          }
          timeUs = frameTimeUs;
          // Cleared at each frame start, so the key-frame flag goes only to the sample in which a
          // group start code appears.
          gopStart = false;
          pendingTimeUs = C.TIME_UNSET;
          hasStarted = true;
        }
        prevWasPicture = nextUnitCode == 0;
      } else if (nextUnitCode == 184) {
        // 184 is the group start code.
        gopStart = true;
      }
      // Resumes after the three-byte prefix so the same start code is not found again.
      offset = nextUnitOffset + 3;
    }
  }

  @Override
  public void seek() {
    // Resets scanning, header collection and sample tracking; formatSent and frameDurationUs are
    // kept.
    NalUnitUtil.clearPrefixFlags(prefixFlags);
    NalUnitBuffer buffer = sequenceHeaderBuffer;
    buffer.isFilling = false;
    buffer.length = 0;
    buffer.sequenceExtensionPosition = 0;
    if (userDataReader != null) {
      userDataReader.seek();
    }
    totalBytes = 0;
    hasStarted = false;
  }

  public Mpeg2VideoReader(@Nullable ClosedCaptionTrackBuilder ccReader) {
    this.ccReader = ccReader;
    prefixFlags = new boolean[4];
    sequenceHeaderBuffer = new NalUnitBuffer(128);
    if (ccReader != null) {
      // User data with start code 178 is gathered only when a caption reader exists; the null
      // checks in consume rely on this pairing.
      userDataReader = new UserDataReader(178, 128);
      userDataBuffer = new ParsableByteArray();
    } else {
      userDataReader = null;
      userDataBuffer = null;
    }
  }

  @Override
  public void packetFinished() {
    // Do nothing.
  }

  @Override
  public void createTracks(ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator) {
    idGenerator.generateNewId();
    formatId = idGenerator.getFormatId();
    output = extractorOutput.track(idGenerator.getTrackId(), C.TRACK_TYPE_VIDEO);
    if (ccReader != null) {
      ccReader.createTrackOutputs(extractorOutput, idGenerator);
    }
  }

  @Override
  public void packetStarted(long pesTimeUs, int flags) {
    // Kept until the next picture or sequence header starts a frame; flags are not used.
    pendingTimeUs = pesTimeUs;
  }

  /** Collects the sequence header and its extension. */
  public static final class NalUnitBuffer {
    public static final byte[] START_CODE = {0, 0, 1};
    public boolean isFilling;
    public int length;
    public int sequenceExtensionPosition;
    public byte[] data;

    public NalUnitBuffer(int initialCapacity) {
      data = new byte[initialCapacity];
    }

    public void appendData(byte[] newData, int offset, int limit) {
      if (!isFilling) {
        return;
      }
      int readLength = limit - offset;
      byte[] currentData = data;
      int currentLength = length;
      if (currentData.length < currentLength + readLength) {
        // Grows to twice the needed size: a length of 120 plus 20 new bytes in a 128-byte array
        // gives a 280-byte array.
        data = Arrays.copyOf(currentData, (currentLength + readLength) * 2);
      }
      System.arraycopy(newData, offset, data, length, readLength);
      length += readLength;
    }
  }
}
