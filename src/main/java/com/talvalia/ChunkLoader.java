package com.talvalia;

/** Holder of the type of the units a chunk loader loads. */
public final class ChunkLoader {
  private ChunkLoader() {}

  /** A unit of data that can be loaded. */
  public interface Chunk {}
}
