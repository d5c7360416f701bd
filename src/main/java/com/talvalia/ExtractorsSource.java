package com.talvalia;

import android.net.Uri;

import java.util.List;
import java.util.Map;

/** Creates the extractors to try on a stream. */
public interface ExtractorsSource {

  Extractor[] createExtractors();

  Extractor[] createExtractorsForUri(Uri uri, Map<String, List<String>> responseHeaders);
}
