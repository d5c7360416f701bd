package com.talvalia;

/** What a load asks for. */
public class LoadSpec {
}
