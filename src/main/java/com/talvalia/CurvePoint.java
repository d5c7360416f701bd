package com.talvalia;

import net.i2p.crypto.eddsa.math.GroupElement;

/** A point of an Edwards curve; the arithmetic is the eddsa package's. */
public class CurvePoint {
    public final GroupElement element;

    public CurvePoint(GroupElement element) {
        this.element = element;
    }

    public CurvePoint scalarMultiply(byte[] scalar) {
        return new CurvePoint(element.scalarMultiply(scalar));
    }
}
