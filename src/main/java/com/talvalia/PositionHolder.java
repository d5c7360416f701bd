package com.talvalia;

/** Handed to an extractor's read call for a position to continue reading from. */
public final class PositionHolder {}
