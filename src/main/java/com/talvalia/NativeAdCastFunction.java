package com.talvalia;

public final class NativeAdCastFunction extends LambdaBase implements us1<bs1.a, TypedElement> {
    public static final NativeAdCastFunction INSTANCE = new NativeAdCastFunction();

    public NativeAdCastFunction() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        bs1.a it = (bs1.a) o;
        // Elements that are not a TypedElement yield null rather than a ClassCastException.
        return it instanceof TypedElement ? (TypedElement) it : null;
    }
}
