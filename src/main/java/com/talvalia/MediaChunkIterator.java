package com.talvalia;

/** Iterates over the media chunks that follow a position. */
public interface MediaChunkIterator {}
