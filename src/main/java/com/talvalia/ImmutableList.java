/*
 * Read-only, index-based list. The builder and ofVarargs reject null elements, and the index-based
 * mutators here throw UnsupportedOperationException. Factories lead to fromArrayUnchecked, which
 * returns the shared ArrayImmutableList.EMPTY for zero-length input and otherwise wraps the array
 * in an ArrayImmutableList. subList returns a SubList view that forwards get to the enclosing list
 * at an offset, and copyOfCollection rebuilds such views instead of returning them. Iteration,
 * contains, indexOf, equals, hashCode and copyIntoArray all rest on size() and get(int).
 */
package com.talvalia;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * An immutable, indexed-access {@link List} implementation.
 */
public abstract class ImmutableList<E> extends ImmutableCollection<E>
    implements List<E>, RandomAccess {
  /**
   * Shared iterator returned by listIterator for every empty list, positioned at index 0 of
   * ArrayImmutableList.EMPTY. It is typed Object and cast where used, which works because an empty
   * list yields no elements.
   */
  public static final ImmutableListIteratorBase<Object> EMPTY =
      new ImmutableListIterator<Object>(ArrayImmutableList.EMPTY, 0);

  public static final class Builder<E> extends ImmutableCollection.ArrayBasedBuilder<E> {
    public Builder() {
      super(4);
    }

    @CanIgnoreReturnValue
    public Builder<E> add(E element) {
      // Rejecting null here means every list from this builder holds non-null elements, which
      // hashCode relies on when it calls get(i).hashCode().
      if (element == null) {
        throw new NullPointerException();
      }
      int newSize = size + 1;
      // Growth case: with four slots and size 4, newSize is 5, so contents is copied into an array
      // sized by expandedCapacity. That new array is not shared with any built list, so forceCopy
      // can be cleared.
      if (contents.length < newSize) {
        contents = Arrays.copyOf(contents, ImmutableCollection.Builder.expandedCapacity(contents.length, newSize));
        forceCopy = false;
      } else if (forceCopy) {
        contents = contents.clone();
        forceCopy = false;
      }
      contents[size++] = element;
      return this;
    }

    public ImmutableList<E> build() {
      // Flags contents as shared with the list returned below. A builder with no elements returns
      // the shared EMPTY instead.
      forceCopy = true;
      return size == 0 ? (ImmutableList<E>) ArrayImmutableList.EMPTY : new ArrayImmutableList<>(contents, size);
    }
  }

  public static <E> ImmutableList<E> ofOne(E element) {
    return ofVarargs(element);
  }

  public static <E> ImmutableList<E> ofFive(E e1, E e2, E e3, E e4, E e5) {
    return ofVarargs(e1, e2, e3, e4, e5);
  }

  /**
   * Checks every element for null through ArrayChecks, then wraps the array through
   * fromArrayUnchecked.
   */
  public static <E> ImmutableList<E> ofVarargs(Object... elements) {
    ArrayChecks.checkElementsNotNull(elements);
    return fromArrayUnchecked(elements);
  }

  public static <E> Builder<E> builder() {
    return new Builder<E>();
  }

  /**
   * Does no null check and makes no copy here. Callers must pass an array that holds no nulls.
   */
  public static <E> ImmutableList<E> fromArrayUnchecked(Object[] elements) {
      int length = elements.length;
      return length == 0 ? (ImmutableList<E>) ArrayImmutableList.EMPTY : new ArrayImmutableList<>(elements, length);
  }

  public static <E> ImmutableList<E> copyOfCollection(
      Collection<? extends E> elements) {
    // An ImmutableCollection supplies its own list. A full list is returned as is, while a partial
    // view such as SubList is rebuilt from its toArray() output rather than returned as a view.
    if (elements instanceof ImmutableCollection) {
      ImmutableList<E> list = ((ImmutableCollection<E>) elements).asImmutableList();
      return list.isPartialView() ? fromArrayUnchecked(list.toArray()) : list;
    }
    // Any other collection is snapshotted with toArray, and ofVarargs then rejects nulls.
    return ofVarargs(elements.toArray());
  }

  public static <E> ImmutableList<E> empty() {
    return (ImmutableList<E>)ArrayImmutableList.EMPTY;
  }

  @Override
  public Iterator<E> iterator() {
    return listIterator();
  }

  /**
   * Returns this list instance.
   */
  @Override
  public final ImmutableList<E> asImmutableList() {
    return this;
  }

  @Override
  public ImmutableListIteratorBase<E> unmodifiableIterator() {
    return listIterator();
  }

  @Override
  public ImmutableListIteratorBase<E> listIterator() {
    return listIterator(0);
  }

  @Override
  public ImmutableListIteratorBase<E> listIterator(int index) {
      // index may range from 0 to size() inclusive. An empty list therefore accepts only 0 and
      // gets the shared EMPTY iterator.
      Assertions.checkPositionIndex(index, size());
      return isEmpty() ? (ImmutableListIteratorBase<E>) EMPTY : new ImmutableListIterator<>(this, index);
  }

  /**
   * The position bookkeeping comes from IndexedIterator, seeded with the list's size and the start
   * index. list keeps the list being iterated.
   */
  public static class ImmutableListIterator<E> extends IndexedIterator<E> {
    public final ImmutableList<E> list;

    public ImmutableListIterator(ImmutableList<E> list, int index) {
      super(list.size(), index);
      this.list = list;
    }
  }

  @Override
  public ImmutableList<E> subList(int fromIndex, int toIndex) {
    // Once the bounds check passes, length == size() can only mean fromIndex 0 and toIndex size(),
    // so the whole list is returned instead of a view.
    Assertions.checkPositionIndexes(fromIndex, toIndex, size());
    int length = toIndex - fromIndex;
    if (length == size()) {
      return this;
    }
    if (length == 0) {
      return (ImmutableList<E>) ArrayImmutableList.EMPTY;
    }
    // Example: on a 5-element list, subList(1, 4) gives length 3 and SubList(offset 1, length 3),
    // whose get(0) reads element 1.
    return new SubList(fromIndex, length);
  }

  /**
   * Inner class: each view reaches the list it was cut from through ImmutableList.this, with
   * offset and length fixed at creation.
   */
  public class SubList extends ImmutableList<E> {
    public transient final int length;
    public transient final int offset;

    public SubList(int offset, int length) {
      this.offset = offset;
      this.length = length;
    }

    @Override
    public Iterator<E> iterator() {
      return listIterator();
    }

    @Override
    public int size() {
      return length;
    }

    @Override
    public E get(int index) {
      // The index is checked against the view's own length before shifting. On a length-3 view,
      // get(3) therefore fails instead of reading the parent's next element.
      Assertions.checkElementIndex(index, length);
      return ImmutableList.this.get(index + offset);
    }

    @Override
    public ImmutableList<E> subList(int fromIndex, int toIndex) {
      Assertions.checkPositionIndexes(fromIndex, toIndex, length);
      // Maps back to the enclosing list instead of nesting views. With offset 1, subList(1, 2)
      // becomes the parent's subList(2, 3), so views stay one level deep.
      return ImmutableList.this.subList(fromIndex + offset, toIndex + offset);
    }

    @Override
    public boolean isPartialView() {
      // Marks this as a view, which copyOfCollection checks.
      return true;
    }

    @Override
    public Object[] internalArray() {
      return ImmutableList.this.internalArray();
    }

    @Override
    public int internalEnd() {
        // Backing-array positions add this view's offset to the parent's internalOffset. Example:
        // parent offset 0, view offset 1, length 3 gives internalOffset 1 and internalEnd 4.
        return ImmutableList.this.internalOffset() + offset + length;
    }

    @Override
    public int internalOffset() {
        return ImmutableList.this.internalOffset() + offset;
    }
  }

  @Override
  public boolean contains(@NullableDecl Object object) {
    // Matching is done by indexOf, so null is never contained.
    return indexOf(object) >= 0;
  }

  @Override
  public int copyIntoArray(Object[] dst, int offset) {
      // Writes elements starting at dst[offset] and returns the next free index. dst needs at
      // least offset + size() slots, or ArrayIndexOutOfBoundsException is thrown partway through.
      int size = size();
      for (int i = 0; i < size; i++) {
          dst[offset + i] = get(i);
      }
      return offset + size;
  }

  @Override
  public boolean equals(@NullableDecl Object obj) {
    if (obj == this) {
        return true;
    }
    // Any List can be equal, whatever its class, if it has the same elements in the same order.
    if (!(obj instanceof List)) {
        return false;
    }
    List<?> that = (List<?>) obj;
    int size = size();
    if (size != that.size()) {
        return false;
    }
    int i = 0;
    // Sizes already match, so indexing the other list by i stays in range.
    if (that instanceof RandomAccess) {
        while (i < size) {
            if (!Assertions.equal(get(i), that.get(i))) {
                return false;
            }
            i++;
        }
        return true;
    }
    // Non-random-access lists are walked with paired iterators. The final hasNext check rejects a
    // list that still has elements left.
    Iterator<?> otherIterator = that.iterator();
    Iterator<E> thisIterator = iterator();
    while (thisIterator.hasNext()) {
        if (!otherIterator.hasNext()) {
            return false;
        }
        if (!Assertions.equal(thisIterator.next(), otherIterator.next())) {
            return false;
        }
    }
    if (!otherIterator.hasNext()) {
        return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same formula as List.hashCode, so equal lists of other classes hash alike. A one-element
    // list holding x gives 31 + x.hashCode(), and int overflow wraps.
    int hashCode = 1;
    int size = size();
    for (int i = 0; i < size; i++) {
        hashCode = ~~((hashCode * 31) + get(i).hashCode());
    }
    return hashCode;
  }

  /**
   * Index-based mutators always throw, and being final, no subclass can enable them.
   */
  @Deprecated
  @Override
  @CanIgnoreReturnValue
  public final boolean addAll(int index, Collection<? extends E> newElements) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  @CanIgnoreReturnValue
  public final E set(int index, E element) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  @CanIgnoreReturnValue
  public final E remove(int index) {
    throw new UnsupportedOperationException();
  }

  @Deprecated
  @Override
  public final void add(int index, E element) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int indexOf(@NullableDecl Object object) {
      // null returns -1 without scanning. Otherwise the argument's equals decides each match, and
      // the first matching index wins.
      if (object == null) {
          return -1;
      }
      int size = size();
      for (int i = 0; i < size; i++) {
          if (object.equals(get(i))) {
              return i;
          }
      }
      return -1;
  }

  @Override
  public int lastIndexOf(@NullableDecl Object object) {
      if (object == null) {
          return -1;
      }
      // Scans from the end, so the highest matching index is returned.
      for (int i = size() - 1; i >= 0; i--) {
          if (object.equals(get(i))) {
              return i;
          }
      }
      return -1;
  }
}
