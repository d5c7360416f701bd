package com.talvalia;

/** A source of a result. */
public interface ResultSource {
}
