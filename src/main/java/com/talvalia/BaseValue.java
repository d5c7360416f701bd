package com.talvalia;

/** Base type of handshake and text values. */
public abstract class BaseValue {
}
