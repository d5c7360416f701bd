package com.talvalia;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;

/** Decodes one buffer of metadata. */
public interface MetadataDecoder {
  @Nullable
  Metadata decode(DecoderInputBuffer inputBuffer);
}
