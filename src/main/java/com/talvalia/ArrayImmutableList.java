/*
 * Wraps the given array without copying it, and only slots 0 to size-1 belong to the list, so the
 * array may be longer. The internal accessors report that backing range directly as offset 0 to
 * size.
 */
package com.talvalia;

/** An immutable list backed by the first size slots of an array; EMPTY is the empty one. */
public class ArrayImmutableList<E> extends ImmutableList<E> {
    public static final ImmutableList<Object> EMPTY = new ArrayImmutableList<>(new Object[0], 0);

    public final transient Object[] array;
    public final transient int size;

    public ArrayImmutableList(Object[] array, int size) {
        this.array = array;
        this.size = size;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        // The check is against size, not the array length, so a slot past size is out of range
        // even if the array holds a value there.
        Assertions.checkElementIndex(index, size);
        return (E) array[index];
    }

    @Override
    public Object[] internalArray() {
        return array;
    }

    @Override
    public int internalOffset() {
        return 0;
    }

    @Override
    public int internalEnd() {
        return size;
    }

    @Override
    public int copyIntoArray(Object[] dst, int offset) {
        System.arraycopy(array, 0, dst, offset, size);
        // Returns the next free slot in dst; for example, size 3 copied at offset 2 returns 5.
        return offset + size;
    }
}
