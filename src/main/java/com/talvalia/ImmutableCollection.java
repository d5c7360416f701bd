package com.talvalia;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/** A collection whose contents never change; mutators throw. */
public abstract class ImmutableCollection<E> extends AbstractCollection<E> {

    public abstract ImmutableList<E> asImmutableList();

    public abstract Iterator<E> unmodifiableIterator();

    /** True when this is a view of part of a larger array. */
    public boolean isPartialView() {
        return false;
    }

    /** The backing array, or null when there is none. */
    public Object[] internalArray() {
        return null;
    }

    public int internalOffset() {
        throw new UnsupportedOperationException();
    }

    public int internalEnd() {
        throw new UnsupportedOperationException();
    }

    /** Copies the elements into dst from offset on; returns the index after the last one. */
    public abstract int copyIntoArray(Object[] dst, int offset);

    @Override
    public Object[] toArray() {
        Object[] result = new Object[size()];
        copyIntoArray(result, 0);
        return result;
    }

    @Deprecated
    @Override
    public final boolean add(E e) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final boolean remove(Object object) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final boolean addAll(Collection<? extends E> newElements) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final boolean removeAll(Collection<?> oldElements) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final boolean retainAll(Collection<?> elementsToKeep) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    public abstract static class Builder<E> {
        /** The capacity to grow to: at least minCapacity, and about 1.5 times the old one. */
        public static int expandedCapacity(int oldCapacity, int minCapacity) {
            if (minCapacity < 0) {
                throw new AssertionError("cannot store more than MAX_VALUE elements");
            }
            int newCapacity = oldCapacity + (oldCapacity >> 1) + 1;
            if (newCapacity < minCapacity) {
                newCapacity = Integer.highestOneBit(minCapacity - 1) << 1;
            }
            if (newCapacity < 0) {
                newCapacity = Integer.MAX_VALUE;
            }
            return newCapacity;
        }
    }

    public abstract static class ArrayBasedBuilder<E> extends Builder<E> {
        public Object[] contents;
        public int size;
        public boolean forceCopy;

        public ArrayBasedBuilder(int initialCapacity) {
            this.contents = new Object[initialCapacity];
            this.size = 0;
        }
    }
}
