/*
 * A list iterator over indexes 0..size-1 whose cursor sits between elements: next reads at the
 * cursor and then advances, previous steps back and then reads, and both read through get.
 */
package com.talvalia;

import java.util.NoSuchElementException;

/** Walks positions 0..size-1 of an immutable list, forwards and backwards. */
public abstract class IndexedIterator<E> extends ImmutableListIteratorBase<E> {
    public final int size;
    public int position;

    public IndexedIterator(int size, int position) {
        Assertions.checkPositionIndex(position, size);
        this.size = size;
        this.position = position;
    }

    /** The element at index, read from the list of the iterator. */
    public E get(int index) {
        // The cast means a subclass that is not an ImmutableList.ImmutableListIterator must
        // override get.
        return ((ImmutableList.ImmutableListIterator<E>) this).list.get(index);
    }

    @Override
    public final boolean hasNext() {
        return position < size;
    }

    @Override
    public final E next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // With position 2 and size 3, next returns element 2 and leaves position 3, so hasNext
        // turns false.
        return get(position++);
    }

    @Override
    public final int nextIndex() {
        return position;
    }

    @Override
    public final boolean hasPrevious() {
        return position > 0;
    }

    @Override
    public final E previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        return get(--position);
    }

    @Override
    public final int previousIndex() {
        return position - 1;
    }
}
