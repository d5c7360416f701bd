package com.talvalia;

/** Describes the region of data a {@link DataSource} is opened for. */
public final class DataSpec {}
