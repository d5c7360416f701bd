/*
 * Checks the stream readers and extractors against hand-built byte streams: each reader gets its
 * tracks from a MediaFakes.Output, is fed ParsableByteArray buffers, and the recorded formats,
 * samples and bytes are compared with values traced from the input. Each sample is compared as
 * three longs, whose first entry follows the packet time and whose last follows the byte count.
 * The Ogg test drives OggPageReader directly on a MediaFakes.Input.
 */
package com.talvalia;

import static com.talvalia.MediaFakes.concat;
import static com.talvalia.MediaFakes.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.exoplayer2.Format;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StreamReadersTest {

  private static TsPayloadReader.TrackIdGenerator ids() {
    return new TsPayloadReader.TrackIdGenerator(Integer.MIN_VALUE, 0, 1);
  }

  private static byte[] filled(int length, int value) {
    byte[] bytes = new byte[length];
    Arrays.fill(bytes, (byte) value);
    return bytes;
  }

  @Test
  public void id3ReaderEmitsWholeTagAsOneSample() {
    Id3Reader reader = new Id3Reader();
    MediaFakes.Output output = new MediaFakes.Output();
    reader.createTracks(output, ids());
    MediaFakes.Track track = output.tracks.get(0);
    assertEquals("application/id3", track.format.sampleMimeType);

    // The tag is a ten-byte header followed by 100 bytes of 7s, 110 bytes in all, which is both
    // the limit given to ParsableByteArray and the size in the expected sample.
    byte[] tag = concat(hex("49 44 33 04 00 00 00 00 00 64"), filled(100, 7));
    reader.packetStarted(1000, 4);
    reader.consume(new ParsableByteArray(tag.clone(), 110));
    reader.packetFinished();
    assertEquals(1, track.samples.size());
    // The sample starts at the packet time 1000 and holds all 110 bytes, and the track's bytes are
    // the tag unchanged.
    assertArrayEquals(new long[] {1000, 1, 110}, track.samples.get(0));
    assertArrayEquals(tag, track.bytes.toByteArray());

    // Data that is not an ID3 tag, and packets without flag 4, give no sample.
    reader.packetStarted(2000, 4);
    reader.consume(new ParsableByteArray(filled(20, 1), 20));
    reader.packetFinished();
    reader.packetStarted(3000, 0);
    reader.consume(new ParsableByteArray(tag.clone(), 110));
    reader.packetFinished();
    // Neither the 20 bytes of 1s nor the tag in a packet with flag 0 adds a sample, so the count
    // stays at one.
    assertEquals(1, track.samples.size());
  }

  @Test
  public void mpeg2VideoReaderReadsSequenceHeaderAndSpacesFrames() {
    ClosedCaptionTrackBuilder captions = new ClosedCaptionTrackBuilder(Collections.singletonList(
        new Format.Builder().setSampleMimeType("application/cea-608").build()));
    Mpeg2VideoReader reader = new Mpeg2VideoReader(captions);
    MediaFakes.Output output = new MediaFakes.Output();
    reader.createTracks(output, ids());
    // One buffer holds six start-code units: sequence header, extension, two pictures, user data
    // and a last picture.
    byte[] stream = concat(
        hex("00 00 01 B3 2D 02 40 24 11 11 11 11"),
        // Extension; the byte 9 past its start code (00) has frame rate n == d.
        hex("00 00 01 B5 11 11 11 11 11 00 11 11"),
        hex("00 00 01 00 11 11 11 11"),
        hex("00 00 01 00 11 11 11 11"),
        // User data with one caption packet, 00 00 03 00 escaped as in the stream.
        hex("00 00 01 B2 47 41 39 34 03 41 FF 00 00 03 00"),
        hex("00 00 01 00 11 11 11 11"));
    reader.consume(new ParsableByteArray(stream, stream.length));

    MediaFakes.Track track = output.tracks.get(0);
    Format format = track.format;
    assertEquals("video/mpeg2", format.sampleMimeType);
    assertEquals(720, format.width);
    assertEquals(576, format.height);
    assertEquals(2304f / 2160f, format.pixelWidthHeightRatio, 1e-6);
    assertEquals(33366, reader.frameDurationUs);
    // The header and the first picture form the first sample; the next one follows a frame later.
    assertArrayEquals(new long[] {0, 0, 32}, track.samples.get(0));
    assertArrayEquals(new long[] {33366, 0, 23}, track.samples.get(1));
    MediaFakes.Track captionTrack = output.tracks.get(1);
    // The caption sample takes the second picture's time, and its three bytes read back as zeros
    // from the escaped 00 00 03 00.
    assertArrayEquals(new long[] {33366, 1, 3}, captionTrack.samples.get(0));
    assertArrayEquals(new byte[3], captionTrack.bytes.toByteArray());
  }

  @Test
  public void mpegAudioReaderFindsSyncAcrossBuffers() {
    MpegAudioReader reader = new MpegAudioReader("en");
    MediaFakes.Output output = new MediaFakes.Output();
    reader.createTracks(output, ids());
    reader.packetStarted(1000, 0);
    // Each frame is a four-byte header and 413 zero bytes, 417 bytes.
    byte[] frame = concat(hex("FF FB 90 64"), new byte[413]);
    // This buffer ends on the frame's first byte after one junk byte, so the reader must carry a
    // partial sync across calls; the next buffer holds the frame's other 416 bytes and then a
    // whole second frame.
    reader.consume(new ParsableByteArray(hex("00 FF"), 2));
    byte[] rest = concat(Arrays.copyOfRange(frame, 1, 417), frame);
    reader.consume(new ParsableByteArray(rest, rest.length));

    MediaFakes.Track track = output.tracks.get(0);
    assertEquals("audio/mpeg", track.format.sampleMimeType);
    assertEquals(44100, track.format.sampleRate);
    assertEquals(2, track.format.channelCount);
    assertEquals(26122, reader.frameDurationUs);
    assertEquals(2, track.samples.size());
    assertArrayEquals(new long[] {1000, 1, 417}, track.samples.get(0));
    // The second sample starts at 1000 + 26122 = 27122, one frame duration after the first, and
    // 834 bytes is exactly two 417-byte frames, so the junk byte is not kept.
    assertArrayEquals(new long[] {27122, 1, 417}, track.samples.get(1));
    assertEquals(834, track.bytes.size());
  }

  @Test
  public void mpegAudioReaderSearchesSyncAgainAfterFalseHeader() {
    MpegAudioReader reader = new MpegAudioReader("en");
    MediaFakes.Output output = new MediaFakes.Output();
    reader.createTracks(output, ids());
    reader.packetStarted(1000, 0);
    byte[] frame = concat(hex("FF FB 90 64"), new byte[413]);
    // FF E0 00 00 has the sync bits but a reserved layer, so it is no frame header.
    byte[] stream = concat(hex("FF E0 00 00 00"), frame, frame);
    reader.consume(new ParsableByteArray(stream, stream.length));

    MediaFakes.Track track = output.tracks.get(0);
    assertEquals(2, track.samples.size());
    assertArrayEquals(new long[] {1000, 1, 417}, track.samples.get(0));
    assertEquals(834, track.bytes.size());
  }

  @Test
  public void ac4ExtractorSniffsFramesAfterId3AndReadsThem() throws Exception {
    // Frame: sync AC41, payload size 256, then 48 kHz (bit 45) and frame rate index 4 (1600 samples).
    byte[] frame = concat(hex("AC 41 01 00 00 05 00"), new byte[255]);
    // Sniffing has to look past the ten-byte tag header and the 1000 bytes after it to reach the
    // first frame; each frame is 7 + 255 = 262 bytes.
    byte[] stream = concat(hex("49 44 33 04 00 00 00 00 07 68"), new byte[1000],
        frame, frame, frame, frame);
    assertTrue(new Ac4Extractor().sniff(new MediaFakes.Input(stream)));
    // 8200 zero bytes hold no frame, so sniffing fails.
    assertFalse(new Ac4Extractor().sniff(new MediaFakes.Input(new byte[8200])));

    Extractor[] extractors = Ac4ExtractorsFactory.INSTANCE.createExtractors();
    assertEquals(1, extractors.length);
    MediaFakes.Output output = new MediaFakes.Output();
    extractors[0].init(output);
    assertFalse(output.seekMap.isSeekable());
    MediaFakes.Input input = new MediaFakes.Input(stream);
    // read is called until it returns -1 at the end of the input.
    while (extractors[0].read(input, new PositionHolder()) != -1) {}
    MediaFakes.Track track = output.tracks.get(0);
    assertEquals("audio/ac4", track.format.sampleMimeType);
    assertEquals(48000, track.format.sampleRate);
    assertEquals(4, track.samples.size());
    // 1600 samples at 48 kHz last 1600 / 48000 s, about 33333 µs, so the second frame starts there
    // and holds its full 262 bytes.
    assertArrayEquals(new long[] {33333, 1, 262}, track.samples.get(1));
  }

  @Test
  public void oggPageHeaderIsReadAndRevisionChecked() throws Exception {
    byte[] page = concat(hex("4F 67 67 53 00 02 01 02 00 00 00 00 00 00"), new byte[12],
        hex("03 0A 14 1E"));
    OggPageReader reader = new OggPageReader();
    assertTrue(reader.readPageHeader(new MediaFakes.Input(page), false));
    assertEquals(0, reader.revision);
    assertEquals(2, reader.headerType);
    assertEquals(513, reader.granulePosition);
    // The page ends after the 27-byte fixed header and the three-entry segment table, at 30, and
    // its payload is the sum of those entries, 10 + 20 + 30 = 60.
    assertEquals(30, reader.pageEndPosition);
    assertEquals(60, reader.payloadSize);

    MediaFakes.Input junkFirst = new MediaFakes.Input(concat(hex("01 02 03"), page));
    assertTrue(reader.skipToPageHeader(junkFirst, -1));
    // Skipping leaves the input at 3, where the header starts after the three junk bytes.
    assertEquals(3, junkFirst.getPosition());

    // Byte 4, right after the four-byte capture pattern, is the revision; 1 is refused.
    page[4] = 1;
    // With true the refused revision gives false; with false it throws a ParserException.
    assertFalse(reader.readPageHeader(new MediaFakes.Input(page), true));
    try {
      reader.readPageHeader(new MediaFakes.Input(page), false);
      fail();
    } catch (ParserException e) {
      assertEquals("unsupported bit stream revision", e.getMessage());
    }
  }
}
