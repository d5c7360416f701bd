/*
 * Copies three things out of an eddsa parameter spec: the bit width of the curve's field (getb),
 * the hash algorithm name, and the base point wrapped as a CurvePoint. The nested Curve and Field
 * only carry that width.
 */
package com.talvalia;

import net.i2p.crypto.eddsa.spec.EdDSAParameterSpec;

/** The parameters of an Edwards curve: its field width, hash algorithm and base point. */
public class CurveParameters {
    public final Curve curve;
    public final String hashAlgorithm;
    public final CurvePoint basePoint;

    public CurveParameters(EdDSAParameterSpec spec) {
        // Only the field's bit length is kept here; the rest of the eddsa curve is not copied.
        this.curve = new Curve(new Field(spec.getCurve().getField().getb()));
        this.hashAlgorithm = spec.getHashAlgorithm();
        this.basePoint = new CurvePoint(spec.getB());
    }

    public static class Curve {
        public final Field field;

        public Curve(Field field) {
            this.field = field;
        }
    }

    public static class Field {
        public final int bitLength;

        public Field(int bitLength) {
            this.bitLength = bitLength;
        }
    }
}
