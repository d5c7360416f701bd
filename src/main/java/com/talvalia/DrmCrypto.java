package com.talvalia;

/** The crypto object that decrypts the samples of a DRM session. */
public interface DrmCrypto {}
