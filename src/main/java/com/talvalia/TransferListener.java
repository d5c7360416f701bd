package com.talvalia;

/** Told of the transfers of a {@link DataSource}. */
public interface TransferListener {}
