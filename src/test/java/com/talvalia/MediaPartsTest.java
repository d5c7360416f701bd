/*
 * Unit tests, run under Robolectric with a plain Application, that build single media components
 * directly and compare their output with values worked out by hand: atom lookup, seek maps, sync
 * sample search, gapless metadata, ICY metadata decoding and stripping, PCM conversion, disabled
 * DRM, closed caption tracks and the becoming-noisy receiver. Byte inputs come from MediaFakes.hex
 * and concat, and extractor output is captured in MediaFakes.Output and Track. The tests share no
 * fields; each builds what it checks.
 */
package com.talvalia;

import static com.talvalia.MediaFakes.concat;
import static com.talvalia.MediaFakes.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaPartsTest {

  @Test
  public void atomTypesAndDirectChildLookup() {
    // The int's highest byte becomes the first character, 0x41 giving "A".
    assertEquals("ABCD", Atom.typeToString(0x41424344));
    Atom.ContainerAtom moov = new Atom.ContainerAtom(0x41424344, 0);
    Atom.LeafAtom first = new Atom.LeafAtom(0x45464748, new ParsableByteArray(1));
    moov.leaves.add(first);
    moov.leaves.add(new Atom.LeafAtom(0x45464748, new ParsableByteArray(1)));
    Atom.ContainerAtom inner = new Atom.ContainerAtom(0x494A4B4C, 8);
    inner.leaves.add(new Atom.LeafAtom(0x4D4E4F50, new ParsableByteArray(1)));
    moov.containers.add(inner);
    // Two leaves share a type; lookup returns the one added first, checked by identity.
    assertSame(first, moov.getLeafAtom(0x45464748));
    assertSame(inner, moov.getContainerAtom(0x494A4B4C));
    // Lookup covers only direct children: MNOP sits inside IJKL, so the outer container finds
    // nothing.
    assertNull(moov.getLeafAtom(0x4D4E4F50));
    // toString nests recursively, listing leaves and then containers by type name.
    assertEquals("ABCD leaves: [EFGH, EFGH] containers: [IJKL leaves: [MNOP] containers: []]",
        moov.toString());
  }

  private static void assertPoint(long timeUs, long position, SeekPoint point) {
    assertEquals(timeUs, point.timeUs);
    assertEquals(position, point.position);
  }

  @Test
  public void constantBitrateSeekPoints() {
    // The expected numbers are consistent with duration = 100000 bytes × 8 × 1000000 / 128000 =
    // 6250000 us; for 1 s the byte target is 16000, rounded down to whole 417-byte frames as 38 ×
    // 417 = 15846, or 990375 us, and the second point is one frame later at 16263, 1016437 us
    // after truncation.
    ConstantBitrateSeekMap map = new ConstantBitrateSeekMap(100000, 0, 128000, 417);
    assertTrue(map.isSeekable());
    assertEquals(6250000, map.getDurationUs());
    SeekMap.SeekPoints points = map.getSeekPoints(1000000);
    assertPoint(990375, 15846, points.first);
    assertPoint(1016437, 16263, points.second);

    // With a length of -1 the map is not seekable and a request gets a single point: time 0 at
    // position 40, the second constructor argument.
    ConstantBitrateSeekMap unknown = new ConstantBitrateSeekMap(-1, 40, 128000, 417);
    assertFalse(unknown.isSeekable());
    SeekMap.SeekPoints start = unknown.getSeekPoints(1000000);
    assertSame(start.first, start.second);
    assertPoint(0, 40, start.first);
  }

  @Test
  public void tableSeekPoints() {
    // The expected values imply 90000 units per second, so 270000 gives 3000000 us, and positions
    // shifted by the 500 given to TableSeekMap, so entry 180000 maps to 2 s at 2000 + 500 = 2500.
    StreamIndex index = new StreamIndex(90000, 270000, new StreamIndex.IndexTable(
        new long[] {0, 90000, 180000}, new long[] {0, 1000, 2000}));
    TableSeekMap map = new TableSeekMap(index, 500);
    assertEquals(3000000, map.getDurationUs());
    SeekMap.SeekPoints exact = map.getSeekPoints(2000000);
    // A time that hits a table entry exactly gives one shared point.
    assertSame(exact.first, exact.second);
    assertPoint(2000000, 2500, exact.first);
    // 1.5 s lies between entries, so it is bracketed by the 1 s and 2 s entries.
    SeekMap.SeekPoints between = map.getSeekPoints(1500000);
    assertPoint(1000000, 1500, between.first);
    assertPoint(2000000, 2500, between.second);
  }

  @Test
  public void syncSampleSearch() {
    // Entries 0 and 3 are flagged: at time 25 the nearest flagged sample at or before is 0 (time
    // 0) and after is 3 (time 30); after 35 none remains, giving -1.
    int[] flags = {1, 0, 0, 1, 0};
    TrackSampleIndex index = new TrackSampleIndex(new TrackInfo(), new long[5], new int[5], 0,
        new long[] {0, 10, 20, 30, 40}, flags, 50);
    assertEquals(0, index.findEarlierSyncSample(25));
    assertEquals(3, index.findLaterSyncSample(25));
    assertEquals(-1, index.findLaterSyncSample(35));
    // The constructor writes into the caller's flags array, leaving the last entry at 0x20000000,
    // so the array is shared rather than copied.
    assertEquals(0x20000000, flags[4]);
    try {
      // Four offsets against five sizes are rejected.
      new TrackSampleIndex(new TrackInfo(), new long[4], new int[5], 0, new long[5], new int[5], 0);
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void gaplessInfoFromITunSmpb() {
    GaplessInfoParser parser = new GaplessInfoParser();
    // The second and third hex fields are delay and padding; all zeros is rejected, as is a delay
    // of 0x80000000, and a failed parse leaves encoderDelay at -1.
    assertFalse(parser.parseGaplessInfo(" 00000000 00000000 00000000"));
    assertFalse(parser.parseGaplessInfo(" 00000000 80000000 00000001"));
    assertEquals(-1, parser.encoderDelay);
    // The frame described as iTunSMPB supplies the values: 0x210 = 528 and 0xA2C = 2604.
    assertTrue(parser.parseMetadata(new Metadata(
        new CommentFrame("eng", "other", " 00000000 00000001 00000001"),
        new CommentFrame("eng", "iTunSMPB", " 00000000 00000210 00000A2C"))));
    assertEquals(528, parser.encoderDelay);
    assertEquals(2604, parser.encoderPadding);
  }

  /**
   * Feeds one buffer to IcyMetadataDecoder and unwraps the first entry, or returns null when the
   * decoder gives no metadata.
   */
  private static IcyInfo decodeIcy(byte[] bytes, boolean decodeOnly) {
    DecoderInputBuffer buffer = new DecoderInputBuffer();
    buffer.data = ByteBuffer.wrap(bytes);
    buffer.decodeOnly = decodeOnly;
    Metadata metadata = new IcyMetadataDecoder().decode(buffer);
    return metadata == null ? null : (IcyInfo) metadata.get(0);
  }

  @Test
  public void icyTitleAndUrl() {
    byte[] raw = "StreamTitle='A';STREAMURL='b';".getBytes(StandardCharsets.UTF_8);
    IcyInfo info = decodeIcy(raw, false);
    assertEquals("A", info.title);
    assertEquals("b", info.url);
    assertArrayEquals(raw, info.rawMetadata);
    // 0xE9 alone is not UTF-8, so the text is read as Latin-1.
    IcyInfo latin1 = decodeIcy(concat("StreamTitle='caf".getBytes(StandardCharsets.US_ASCII),
        hex("E9 27 3B")), false);
    assertEquals("caf\u00e9", latin1.title);
    // A decode-only buffer yields no metadata.
    assertNull(decodeIcy(raw, true));
  }

  /** Upstream over a byte array that returns at most 3 bytes a read. */
  private static DataSource upstream(byte[] data) {
    // Caps each read at 3 bytes so that length bytes and metadata blocks arrive split across
    // reads.
    return new DataSource() {
      int position;

      @Override
      public void addTransferListener(TransferListener transferListener) {}

      @Override
      public long open(DataSpec dataSpec) {
        return data.length;
      }

      @Override
      public int read(byte[] buffer, int offset, int length) {
        if (position == data.length) {
          return -1;
        }
        int n = Math.min(Math.min(length, 3), data.length - position);
        System.arraycopy(data, position, buffer, offset, n);
        position += n;
        return n;
      }

      @Override
      public Uri getUri() {
        return null;
      }

      @Override
      public void close() {}
    };
  }

  /**
   * Drains a source 10 bytes at a time until read returns -1.
   */
  private static String readAll(DataSource source) throws Exception {
    StringBuilder text = new StringBuilder();
    byte[] buffer = new byte[10];
    int n;
    while ((n = source.read(buffer, 0, 10)) != -1) {
      text.append(new String(buffer, 0, n, StandardCharsets.US_ASCII));
    }
    return text.toString();
  }

  @Test
  public void icyBlocksAreStrippedIntoMetadataSamples() throws Exception {
    MediaFakes.Output output = new MediaFakes.Output();
    ProgressivePeriod period = new ProgressivePeriod(output);
    ProgressivePeriod.Loadable loadable = new ProgressivePeriod.Loadable(period, period.track(1, 5));
    loadable.seekTimeUs = 5000;
    // Padded with zeros to 32 bytes because the length byte 02 counts 16-byte units.
    byte[] block = Arrays.copyOf("StreamTitle='x';".getBytes(StandardCharsets.US_ASCII), 32);
    // With a metadata interval of 4 the layout is: 4 audio bytes, length 02 and its 32-byte block,
    // 4 audio bytes, length 00 meaning no block, then 2 trailing audio bytes; only the audio
    // reaches the reader.
    byte[] stream = concat("abcd".getBytes(StandardCharsets.US_ASCII), hex("02"), block,
        "efgh".getBytes(StandardCharsets.US_ASCII), hex("00"), "ij".getBytes(StandardCharsets.US_ASCII));
    ChunkedMetadataSource source = new ChunkedMetadataSource(upstream(stream), 4, loadable);
    assertEquals("abcdefghij", readAll(source));
    MediaFakes.Track track = output.tracks.get(0);
    assertEquals(1, track.samples.size());
    // One sample for the one non-empty block: time from seekTimeUs, flags 1 and size 16, since the
    // zero padding is trimmed and only the title text is written to the track.
    assertArrayEquals(new long[] {5000, 1, 16}, track.samples.get(0));
    assertEquals("StreamTitle='x';", track.bytes.toString("US-ASCII"));
    assertTrue(source.getResponseHeaders().isEmpty());

    // The upstream ends inside a metadata block.
    byte[] cut = concat("abcd".getBytes(StandardCharsets.US_ASCII), hex("02 41 42"));
    // Audio read before the truncated block is still returned, and reading ends without an
    // exception.
    assertEquals("abcd", readAll(new ChunkedMetadataSource(upstream(cut), 4, loadable)));
  }

  /**
   * Configures stereo 44100 Hz input of the given encoding, requires output encoding 2, and
   * returns the converted bytes from little-endian input.
   */
  private static byte[] convert(int encoding, byte[] input) throws Exception {
    PcmConverter converter = new PcmConverter();
    AudioProcessor.AudioFormat out = converter.configure(new AudioProcessor.AudioFormat(44100, 2, encoding));
    assertEquals(2, out.encoding);
    converter.convert(ByteBuffer.wrap(input).order(ByteOrder.LITTLE_ENDIAN));
    ByteBuffer output = converter.getOutput();
    byte[] bytes = new byte[output.remaining()];
    output.get(bytes);
    return bytes;
  }

  @Test
  public void pcmIsConvertedTo16Bit() throws Exception {
    // Encoding 3 maps each unsigned byte minus 128 into the high byte: 0x80 gives 0 and 0xFF gives
    // 0x7F00, written little-endian as 00 7F.
    assertArrayEquals(hex("00 00 00 7F"), convert(3, hex("80 FF")));
    byte[] half = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(0.5f).array();
    // Encoding 4 scales float 0.5 to 16383 = 0x3FFF.
    assertArrayEquals(hex("FF 3F"), convert(4, half));
    // Per the expected bytes, 0x10000000 swaps each byte pair, 0x20000000 keeps the last two of
    // each three bytes, and 0x30000000 the last two of each four.
    assertArrayEquals(hex("02 01"), convert(0x10000000, hex("01 02")));
    assertArrayEquals(hex("02 03 05 06"), convert(0x20000000, hex("01 02 03 04 05 06")));
    assertArrayEquals(hex("03 04"), convert(0x30000000, hex("01 02 03 04")));
    // Input already at encoding 2 needs no conversion, so negotiateFormat reports NOT_SET.
    assertSame(AudioProcessor.AudioFormat.NOT_SET, new PcmConverter().negotiateFormat(
        new AudioProcessor.AudioFormat(44100, 2, 2)));
    try {
      // Encoding 5 is not handled, so configure throws.
      new PcmConverter().configure(new AudioProcessor.AudioFormat(44100, 2, 5));
      fail();
    } catch (AudioProcessor.UnhandledAudioFormatException expected) {
    }
  }

  @Test
  public void disabledDrmGivesErrorSessionForProtectedContent() {
    Format clear = new Format.Builder().build();
    Format protectedFormat = new Format.Builder().setDrmInitData(new DrmInitData(
        new DrmInitData.SchemeData(new UUID(1, 2), "video/mp4", new byte[1]))).build();
    PlaybackDrmManager manager = PlaybackDrmManager.DISABLED;
    // Content without DRM init data gets neither a session nor a crypto type.
    assertNull(manager.acquireSession(Looper.getMainLooper(), null, clear));
    assertNull(manager.getCryptoType(clear));
    // Protected content gets a session in state 1, not prepared, whose error wraps a DrmError with
    // reason 1.
    DrmSession session = manager.acquireSession(Looper.getMainLooper(), null, protectedFormat);
    assertEquals(1, session.getState());
    assertFalse(session.isPrepared());
    assertEquals(1, ((DrmError) session.getError().getCause()).reason);
    assertEquals(DrmCryptoType.class, manager.getCryptoType(protectedFormat));
  }

  @Test
  public void closedCaptionTracksOnlyForCeaTypes() {
    ClosedCaptionTrackBuilder builder = new ClosedCaptionTrackBuilder(Arrays.asList(
        new Format.Builder().setSampleMimeType("application/cea-608").build(),
        new Format.Builder().setId("cc2").setSampleMimeType("application/cea-708").build()));
    MediaFakes.Output output = new MediaFakes.Output();
    TsPayloadReader.TrackIdGenerator ids = new TsPayloadReader.TrackIdGenerator(Integer.MIN_VALUE, 0, 1);
    builder.createTrackOutputs(output, ids);
    assertEquals(2, output.tracks.size());
    assertEquals(3, output.tracks.get(1).type);
    // The format without an id is given "0", while the one with an id keeps "cc2".
    assertEquals("0", output.tracks.get(0).format.id);
    assertEquals("cc2", output.tracks.get(1).format.id);

    ClosedCaptionTrackBuilder vtt = new ClosedCaptionTrackBuilder(Collections.singletonList(
        new Format.Builder().setSampleMimeType("text/vtt").build()));
    try {
      // A MIME type other than the two CEA ones fails with the message checked below.
      vtt.createTrackOutputs(output, ids);
      fail();
    } catch (IllegalArgumentException e) {
      assertEquals("Invalid closed caption mime type provided: text/vtt", e.getMessage());
    }
  }

  @Test
  public void noisyAudioPausesPlayback() {
    Application app = RuntimeEnvironment.getApplication();
    PlaybackController controller = new PlaybackController(app, new Handler(Looper.getMainLooper()));
    // Registering twice in a row must not fail, and one broadcast then clears playWhenReady.
    controller.noisyRegistrar.setRegistered(true);
    controller.noisyRegistrar.setRegistered(true);
    controller.playWhenReady = true;
    app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    // The broadcast is delivered only when the main looper runs, hence idle before asserting.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(controller.playWhenReady);
    assertEquals(3, controller.playWhenReadyChangeReason);

    // After unregistering, the same broadcast leaves playWhenReady untouched.
    controller.noisyRegistrar.setRegistered(false);
    controller.playWhenReady = true;
    app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(controller.playWhenReady);
  }
}
