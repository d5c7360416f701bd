package com.talvalia;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import java.util.List;
import java.util.Map;

/** A source of media bytes, opened for a {@link DataSpec} and read in pieces. */
public interface DataSource {

  void addTransferListener(TransferListener transferListener);

  /** Opens the source; returns the number of bytes that can be read, or -1 if unknown. */
  long open(DataSpec dataSpec);

  /** Reads up to {@code length} bytes; returns the count, or -1 at the end of the data. */
  int read(byte[] buffer, int offset, int length)
      throws SourceException, RawResourceDataSource.RawResourceDataSourceException;

  @Nullable
  Uri getUri();

  /** The response headers of the open source; none unless the source has them. */
  default Map<String, List<String>> getResponseHeaders() {
    return MapUtils.emptyMap(this);
  }

  void close();
}
