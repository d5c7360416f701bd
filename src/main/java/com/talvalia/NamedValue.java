package com.talvalia;

/** A value with a text. */
public interface NamedValue {
    String getText();
}
