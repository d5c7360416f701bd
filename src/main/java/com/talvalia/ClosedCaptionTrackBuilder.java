package com.talvalia;

import com.google.android.exoplayer2.Format;

import java.util.List;

/**
 * Builds one closed-caption track output per input format; tracks[i] always matches
 * formats.get(i).
 */
public final class ClosedCaptionTrackBuilder {
    public final List<Format> formats;
    public final TrackOutput[] tracks;

    /**
     * tracks entries stay null until this runs once.
     */
    public void createTrackOutputs(ExtractorOutput extractorOutput, PayloadReader.TrackIdGenerator trackIdGenerator) {
        for (int i = 0; i < this.tracks.length; i++) {
            // A fresh id is generated before each track so every caption gets its own track id.
            trackIdGenerator.generateNewId();
            // 3 is ExoPlayer's text track type.
            TrackOutput output = extractorOutput.track(trackIdGenerator.getTrackId(), 3);
            Format format = (Format) this.formats.get(i);
            String mimeType = format.sampleMimeType;
            // Only CEA-608 and CEA-708 MIME types pass; any other value, null included, fails the
            // argument check.
            boolean isCaption = "application/cea-608".equals(mimeType) || "application/cea-708".equals(mimeType);
            String message = "Invalid closed caption mime type provided: ";
            String mimeTypeString = String.valueOf(mimeType);
            Assertions.checkArgument(isCaption, mimeTypeString.length() != 0 ? message.concat(mimeTypeString) : new String(message));
            String id = format.id;
            // A format without its own id takes the generator's format id.
            if (id == null) {
                id = trackIdGenerator.getFormatId();
            }
            Format.b builder = new Format.b();
            builder.a = id;
            builder.k = mimeType;
            builder.d = format.selectionFlags;
            builder.c = format.language;
            builder.C = format.accessibilityChannel;
            builder.m = format.initializationData;
            output.format(builder.a());
            this.tracks[i] = output;
        }
    }

    public ClosedCaptionTrackBuilder(List<Format> list) {
        this.formats = list;
        this.tracks = new TrackOutput[list.size()];
    }
}
