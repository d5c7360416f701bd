package com.talvalia;

/** The crypto type of content that cannot be decrypted. */
public final class DrmCryptoType implements DrmCrypto {}
