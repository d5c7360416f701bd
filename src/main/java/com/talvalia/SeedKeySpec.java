/*
 * Derives a key from a seed: the seed is hashed with the parameters' algorithm, the digest is
 * clamped into a scalar, and the public point is the base point multiplied by that scalar.
 */
package com.talvalia;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.KeySpec;
import java.util.Arrays;

public class SeedKeySpec implements KeySpec {
    /**
     * Seed bytes.
     */
    public final byte[] seed;
    public final CurveParameters parameters;
    public final CurvePoint publicPoint;
    public final byte[] secret, scalar;

    public SeedKeySpec(byte[] seed, CurveParameters parameters) {
        // For example, a 256-bit field needs exactly a 32-byte seed, and the digest must be at
        // least that long.
        if (seed.length != parameters.curve.field.bitLength / 8) {
            throw new IllegalArgumentException("seed length is wrong");
        }
        this.parameters = parameters;
        this.seed = seed;
        try {
            final MessageDigest hash = MessageDigest.getInstance(parameters.hashAlgorithm);
            int fbits = parameters.curve.field.bitLength;
            this.secret = hash.digest(seed);

            // clamp the hashed seed into a valid scalar
            secret[0] &= 0xF8;
            // For 32 bytes this touches index 31: 0x3F clears its top two bits and 0x40 sets bit
            // 6, while 0xF8 above cleared the low three bits of byte 0.
            secret[fbits / 8 - 1] &= 0x3F;
            secret[fbits / 8 - 1] |= 0x40;

            // secret keeps the whole clamped digest, and scalar is its first fbits / 8 bytes.
            this.scalar = Arrays.copyOfRange(secret, 0, fbits / 8);
            this.publicPoint = parameters.basePoint.scalarMultiply(scalar);
        } catch (NoSuchAlgorithmException ex) {
            // The caught NoSuchAlgorithmException is not attached as the cause.
            throw new IllegalArgumentException("Unsupported hash algorithm");
        }
    }
}
