/*
 * Creates one text track per given caption Format, then feeds caption bytes taken from MPEG-2 user
 * data to all of those tracks. createTrackOutputs must run before consume, because consume writes
 * to every slot of tracks and the constructor leaves those slots empty. The formats list and the
 * tracks array share indices, so the format at position i describes tracks[i].
 */
package com.talvalia;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import java.util.List;

public final class ClosedCaptionTrackBuilder {
    public final List<Format> formats;
    public final TrackOutput[] tracks;

    public void createTrackOutputs(ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator trackIdGenerator) {
        for (int i = 0; i < this.tracks.length; i++) {
            // A new id is generated before getTrackId is read, so each format gets its own track.
            trackIdGenerator.generateNewId();
            TrackOutput output = extractorOutput.track(trackIdGenerator.getTrackId(), C.TRACK_TYPE_TEXT);
            Format format = this.formats.get(i);
            String mimeType = format.sampleMimeType;
            // Only the CEA-608 and CEA-708 mime types pass the check that follows.
            boolean isCaption = "application/cea-608".equals(mimeType) || "application/cea-708".equals(mimeType);
            Assertions.checkArgument(isCaption, "Invalid closed caption mime type provided: " + mimeType);
            String id = format.id;
            // A format without an id takes the generator's format id.
            if (id == null) {
                id = trackIdGenerator.getFormatId();
            }
            Format.Builder builder = new Format.Builder();
            builder.setId(id);
            builder.setSampleMimeType(mimeType);
            builder.setSelectionFlags(format.selectionFlags);
            builder.setLanguage(format.language);
            builder.setAccessibilityChannel(format.accessibilityChannel);
            builder.setInitializationData(format.initializationData);
            output.format(builder.build());
            this.tracks[i] = output;
        }
    }

    /**
     * Writes the caption bytes of an MPEG-2 user data unit (start code 0x1B2, identifier "GA94",
     * type 3) as one key-frame sample to every track; other user data is ignored.
     */
    public void consume(long timeUs, ParsableByteArray userData) {
        // Nine bytes cover the two 4-byte ints and the type byte; the tests short-circuit, so
        // reading stops at the first mismatch.
        if (userData.bytesLeft() < 9 || userData.readInt() != 0x1B2 || userData.readInt() != 0x47413934
                || userData.readUnsignedByte() != 3 || userData.bytesLeft() < 2) {
            return;
        }
        int ccHeader = userData.readUnsignedByte();
        // Bit 0x40 is process_cc_data_flag; the low five bits count the 3-byte caption packets.
        if ((ccHeader & 0x40) == 0) {
            return;
        }
        userData.skipBytes(1);
        // For example, a header whose low five bits are 5 gives 15 bytes.
        int size = (ccHeader & 0x1F) * 3;
        int start = userData.position;
        for (TrackOutput output : tracks) {
            // Each track is handed the same bytes, starting from the saved position.
            userData.setPosition(start);
            output.sampleData(userData, size);
            output.sampleMetadata(timeUs, C.BUFFER_FLAG_KEY_FRAME, size, 0, null);
        }
    }

    public ClosedCaptionTrackBuilder(List<Format> list) {
        this.formats = list;
        this.tracks = new TrackOutput[list.size()];
    }
}
