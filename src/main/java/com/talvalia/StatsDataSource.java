/*
 * Wraps another data source, forwards every call unchanged, and adds the byte count of each
 * successful read to a public running total.
 */
package com.talvalia;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import java.util.List;
import java.util.Map;

/** A {@link DataSource} that passes everything to another and counts the bytes read. */
public final class StatsDataSource implements DataSource {
  private final DataSource upstream;
  /**
   * This is a running total across all reads and opens, and nothing here resets it: reads of 100
   * and 50 bytes followed by -1 leave 150.
   */
  public long bytesRead;

  public StatsDataSource(DataSource upstream) {
    this.upstream = Assertions.checkNotNull(upstream);
  }

  @Override
  public void addTransferListener(TransferListener transferListener) {
    upstream.addTransferListener(transferListener);
  }

  @Override
  public long open(DataSpec dataSpec) {
    return upstream.open(dataSpec);
  }

  @Override
  public int read(byte[] buffer, int offset, int length)
      throws SourceException, RawResourceDataSource.RawResourceDataSourceException {
    int read = upstream.read(buffer, offset, length);
    // A return of -1 marks the end of input, so it must not be added or the total would drop by
    // one each time the end is reached.
    if (read != -1) {
      bytesRead += read;
    }
    return read;
  }

  @Nullable
  @Override
  public Uri getUri() {
    return upstream.getUri();
  }

  @Override
  public Map<String, List<String>> getResponseHeaders() {
    return upstream.getResponseHeaders();
  }

  @Override
  public void close() {
    upstream.close();
  }
}
