package com.talvalia;

/** Reads the payload of one elementary stream, packet by packet. */
public interface ElementaryStreamReader {

  void seek();

  void createTracks(ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator);

  void packetStarted(long pesTimeUs, int flags);

  void consume(ParsableByteArray data);

  void packetFinished();
}
