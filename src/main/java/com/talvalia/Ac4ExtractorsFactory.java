/*
 * Supplies AC-4 extractors. A plain request yields one new Ac4Extractor, and a request with a URI
 * and response headers is handed to ExtractorFactory together with this factory.
 */
package com.talvalia;

import android.net.Uri;

import java.util.List;
import java.util.Map;

/**
 * Stateless singleton; the constructor is private, so use INSTANCE.
 */
public final class Ac4ExtractorsFactory implements ExtractorsSource {
    public static final Ac4ExtractorsFactory INSTANCE = new Ac4ExtractorsFactory();

    private Ac4ExtractorsFactory() {
    }

    @Override
    public final Extractor[] createExtractors() {
        // Each call builds a fresh extractor, since an extractor keeps its own read state.
        return Ac4Extractor.createExtractors();
    }

    @Override
    public Extractor[] createExtractorsForUri(Uri uri, Map<String, List<String>> map) {
        return ExtractorFactory.createExtractors(this, uri, map);
    }
}
