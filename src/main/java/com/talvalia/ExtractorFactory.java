/*
 * Returns whatever extractors the given source creates; the URI and response headers don't affect
 * the result.
 */
package com.talvalia;

import android.net.Uri;

import java.util.Map;

public final class ExtractorFactory {

  public static Extractor[] createExtractors(
      ExtractorsSource extractorsSource,
      Uri uri,
      Map responseHeaders) {
    return extractorsSource.createExtractors();
  }

}
