package com.talvalia;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;

/** Abstract base class for chunks that contain loadable data. */
public abstract class BaseChunk implements ChunkLoader.Chunk {
    
    public final DataSpec dataSpec;

    /** The type of the chunk. */
    public final int trackType;
    /** The format of the track to which this chunk belongs. */
    public final Format trackFormat;
    /** The reason for selecting the track to which this chunk belongs. */
    public final int trackSelectionReason;
    /** Optional data associated with the selection of the track to which this chunk belongs. */
    @Nullable public final Object trackSelectionData;
    /** The start time of the media contained by the chunk. */
    public final long startTimeUs;
    /** The end time of the media contained by the chunk. */
    public final long endTimeUs;

    public final StatsDataSource dataSource;
    /** Identifier of the load task. */
    public final long loadTaskId;

  /**
   * @param dataSource The source from which the data should be loaded.
   * @param dataSpec Defines the data to be loaded.
   * @param type See {@link #trackType}.
   * @param trackFormat See {@link #trackFormat}.
   * @param trackSelectionReason See {@link #trackSelectionReason}.
   * @param trackSelectionData See {@link #trackSelectionData}.
   * @param startTimeUs See {@link #startTimeUs}.
   * @param endTimeUs See {@link #endTimeUs}.
   */
  public BaseChunk(
      DataSource dataSource,
      DataSpec dataSpec,
      int type,
      Format trackFormat,
      int trackSelectionReason,
      @Nullable Object trackSelectionData,
      long startTimeUs,
      long endTimeUs) {
    // Reads go through a StatsDataSource so the load can be measured.
    this.dataSource = new StatsDataSource(dataSource);
    // A null dataSpec fails here, after the source is wrapped but before any field is set.
    if (dataSpec == null) {
      throw new NullPointerException();
    }
    this.dataSpec = dataSpec;
    this.trackType = type;
    this.trackFormat = trackFormat;
    this.trackSelectionReason = trackSelectionReason;
    this.trackSelectionData = trackSelectionData;
    this.startTimeUs = startTimeUs;
    this.endTimeUs = endTimeUs;
    // Every chunk gets its own load task id when it is constructed.
    this.loadTaskId = LoadTaskIds.newId();
  }
}
