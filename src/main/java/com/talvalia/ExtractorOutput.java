package com.talvalia;

/** Receives the tracks and the seek map of an extractor. */
public interface ExtractorOutput {

  TrackOutput track(int id, int type);

  void endTracks();

  void seekMap(SeekMap seekMap);
}
