package com.talvalia;

/** Options of a load. */
public class LoadOptions {
}
