package com.talvalia;

/** A chunk that holds media samples. */
public abstract class MediaChunk {}
