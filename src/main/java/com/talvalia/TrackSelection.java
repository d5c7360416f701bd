/*
 * Describes a selection of tracks within one TrackGroup. The interface covers enabling and
 * disabling the selection, reading formats and indices, the current selection with its reason and
 * data, and per-chunk decisions during playback. Definition bundles the group, track indices,
 * reason and data used to create a selection.
 */
package com.talvalia;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

import java.util.List;

public interface TrackSelection {

    /**
     * Declares no methods.
     */
    interface Listener {
    }

    final class Definition {
        @Nullable
        public final Object data;
        public final TrackGroup group;
        public final int reason;
        public final int[] tracks;

        public Definition(TrackGroup trackGroup, int... tracks) {
            // The short form sets reason to 0 and data to null.
            this(trackGroup, tracks, 0, null);
        }

        public Definition(TrackGroup trackGroup, int[] tracks, int reason, @Nullable Object data) {
            this.group = trackGroup;
            // The array reference is stored as given, so later changes by the caller show through.
            this.tracks = tracks;
            this.reason = reason;
            this.data = data;
        }
    }

    boolean blacklist(int index, long durationMs);

    void disable();

    void enable();

    int evaluateQueueSize(long playbackPositionUs, List<? extends MediaChunk> queue);

    Format getFormat(int index);

    int getIndexInTrackGroup(int index);

    int getSelectedIndex();

    int getSelectedIndexInTrackGroup();

    Format getSelectedFormat();

    @Nullable
    Object getSelectionData();

    int getSelectionReason();

    TrackGroup getTrackGroup();

    int indexOf(int indexInTrackGroup);

    int length();

    void resetTracks();

    void setPlaybackSpeed(float speed);

    boolean shouldCancelChunkLoad(long playbackPositionUs, BaseChunk loadingChunk, List<? extends MediaChunk> queue);

    void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs, List<? extends MediaChunk> queue, MediaChunkIterator[] chunkIterators);
}
