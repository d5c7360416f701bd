/*
 * A ListIterator base whose remove, set and add are final and always throw
 * UnsupportedOperationException, so subclasses supply only the reading and moving methods.
 */
package com.talvalia;

import java.util.ListIterator;

/** A list iterator that cannot change its list. */
public abstract class ImmutableListIteratorBase<E> implements ListIterator<E> {
    @Deprecated
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final void set(E e) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final void add(E e) {
        throw new UnsupportedOperationException();
    }
}
