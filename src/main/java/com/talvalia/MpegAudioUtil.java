/*
 * Decodes a 32-bit MPEG audio frame header into format fields, using static bitrate and
 * sample-rate tables picked by version and layer.
 */
package com.talvalia;

/** MPEG audio (layers I to III) frame header decoding. */
public final class MpegAudioUtil {

  private MpegAudioUtil() {}

  private static final String[] MIME_TYPE_BY_LAYER = {"audio/mpeg-L1", "audio/mpeg-L2", "audio/mpeg"};
  private static final int[] SAMPLING_RATE_V1 = {44100, 48000, 32000};
  private static final int[] BITRATE_V1_L1 = {
    32000, 64000, 96000, 128000, 160000, 192000, 224000, 256000, 288000, 320000, 352000, 384000,
    416000, 448000
  };
  private static final int[] BITRATE_V2_L1 = {
    32000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 144000, 160000, 176000, 192000,
    224000, 256000
  };
  private static final int[] BITRATE_V1_L2 = {
    32000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 160000, 192000, 224000, 256000,
    320000, 384000
  };
  private static final int[] BITRATE_V1_L3 = {
    32000, 40000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 160000, 192000, 224000,
    256000, 320000
  };
  private static final int[] BITRATE_V2 = {
    8000, 16000, 24000, 32000, 40000, 48000, 56000, 64000, 80000, 96000, 112000, 128000, 144000,
    160000
  };

  /** The fields of one 4-byte frame header. */
  public static final class Header {
    public String mimeType;
    /** Frame size in bytes, header included. */
    public int frameSize;
    public int sampleRate;
    public int channels;
    public int samplesPerFrame;

    /** Decodes {@code headerData}; returns false, leaving the fields, if it is not a valid header. */
    public boolean setForHeaderData(int headerData) {
      // Version 3 is MPEG-1, 2 is MPEG-2, 0 is MPEG-2.5; layer 3 is layer I, 1 is layer III.
      int version = (headerData >>> 19) & 3;
      int layer = (headerData >>> 17) & 3;
      int bitrateIndex = (headerData >>> 12) & 15;
      int sampleRateIndex = (headerData >>> 10) & 3;
      // Besides the top 11 bits all being set, version 1, layer 0, bitrate indexes 0 and 15 and
      // sample-rate index 3 are rejected, so bitrateIndex - 1 below lies in 0 to 13.
      if ((headerData & 0xFFE00000) != 0xFFE00000 || version == 1 || layer == 0
          || bitrateIndex == 0 || bitrateIndex == 15 || sampleRateIndex == 3) {
        return false;
      }
      // The version-1 rates are halved for version 2 and quartered for version 0: index 0 gives
      // 44100, 22050 or 11025.
      int rate = SAMPLING_RATE_V1[sampleRateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
      int padding = (headerData >>> 9) & 1;
      boolean v1 = version == 3;
      int bitrate;
      if (layer == 3) {
        bitrate = (v1 ? BITRATE_V1_L1 : BITRATE_V2_L1)[bitrateIndex - 1];
        frameSize = (12 * bitrate / rate + padding) * 4;
        samplesPerFrame = 384;
      } else {
        bitrate = (v1 ? (layer == 2 ? BITRATE_V1_L2 : BITRATE_V1_L3) : BITRATE_V2)[bitrateIndex - 1];
        samplesPerFrame = layer == 2 || v1 ? 1152 : 576;
        // Integer division truncates: MPEG-1 layer III at 128000 bit/s and 44100 Hz gives 144 *
        // 128000 / 44100 = 417, plus 1 if padded.
        frameSize = (v1 || layer == 2 ? 144 : 72) * bitrate / rate + padding;
      }
      // Layer 3 maps to index 0 and layer 1 to index 2.
      mimeType = MIME_TYPE_BY_LAYER[3 - layer];
      sampleRate = rate;
      // Only a mode value of 3 gives one channel.
      channels = ((headerData >> 6) & 3) == 3 ? 1 : 2;
      return true;
    }
  }
}
