package com.talvalia;

/** Describes a media source. */
public final class SourceDescriptor {}
