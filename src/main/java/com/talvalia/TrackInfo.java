package com.talvalia;

/** A track whose samples a {@link TrackSampleIndex} indexes. */
public final class TrackInfo {}
