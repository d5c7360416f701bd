/*
 * Exposes the elements array of the given ElementArray as an Accessor, reading index i straight
 * from it.
 */
package com.talvalia;

public class ArrayElementAccessor extends ElementArray.Accessor {
    public final ElementArray source;

    public ArrayElementAccessor(ElementArray source) {
        source
                .super(null);
        this.source = source;
    }

    @Override
    public Object get(int i) {
        return source.elements[i];
    }
}
