package com.talvalia;

/** A handle to a media source, as checked by {@link MediaSourceUtil}. */
public interface MediaSourceHandle {}
