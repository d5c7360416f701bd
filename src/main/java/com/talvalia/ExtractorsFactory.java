package com.talvalia;

import android.net.Uri;

import java.util.List;
import java.util.Map;

/**
 * Stateless singleton; the constructor is private, so use INSTANCE.
 */
public final class ExtractorsFactory implements ExtractorsSource {
    public static final ExtractorsFactory INSTANCE = new ExtractorsFactory();

    private ExtractorsFactory() {
    }

    @Override
    public final ChannelDriver[] createExtractors() {
        return Id3AdtsExtractor.createExtractors();
    }

    @Override
    public ChannelDriver[] createExtractorsForUri(Uri uri, Map<String, List<String>> map) {
        return ExtractorFactory.createExtractors(this, uri, map);
    }
}
