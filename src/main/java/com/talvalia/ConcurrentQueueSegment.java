/*
 * A bounded ring-buffer segment for a lock-free queue. Capacity is a power of two, and every head,
 * tail and flag change is a compare-and-set on one packed long. addLast reports 1 when the segment
 * is full or frozen. grow then freezes the segment and publishes a copy with twice the capacity in
 * _next. Once frozen, the state no longer changes, because every CAS here except the one that sets
 * the frozen bit requires that bit to be clear. Slots not yet written when the copy is made are
 * carried over as IndexMarker, so a late producer can still place its element in the copy.
 */
package com.talvalia;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.internal.Symbol;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/*
 * Layout of _state: bits 0-29 head, bits 30-59 tail,
 * bit 60 frozen, bit 61 closed.
 */
public final class ConcurrentQueueSegment<E> {
    public static final Companion Companion = new Companion(null);
    public final int capacity;
    /**
     * Returned by removeFirstOrNull for a frozen segment, to be told apart from null, which means
     * empty or not yet readable.
     */
    public static final Symbol FROZEN_MARKER = new Symbol("REMOVE_FROZEN");
    /**
     * capacity - 1; a slot is a raw head or tail value ANDed with it, so index 9 in capacity 8
     * uses slot 1.
     */
    public final int mask;
    /**
     * Grown successor; it is set through NEXT_UPDATER only while still null.
     */
    public volatile Object _next;
    /**
     * When true, one thread removes, which lets addLast skip the occupied-slot check and lets
     * removeFirstOrNull stop at an unwritten slot instead of spinning.
     */
    public final boolean singleConsumer;
    public AtomicReferenceArray array;
    public volatile long _state;

    /**
     * Stands in, inside a grown copy, for a slot whose index was reserved but not yet written;
     * index holds the raw tail value of that slot.
     */
    public static final class IndexMarker {
        public final int index;

        public IndexMarker(int index) {
            this.index = index;
        }
    }

    public ConcurrentQueueSegment(int capacity, boolean singleConsumer) {
        this.capacity = capacity;
        this.singleConsumer = singleConsumer;
        this.mask = capacity - 1;
        this._next = null;
        this._state = 0L;
        this.array = new AtomicReferenceArray(this.capacity);
        // Head and tail have 30 bits each, so the mask must fit in 30 bits; capacity 2^30 gives
        // mask 1073741823, the largest allowed.
        if (!(this.mask <= 1073741823)) {
            throw new IllegalStateException("Check failed.");
        }
        // Capacity must be a power of two: capacity 8 with mask 7 gives 0, while capacity 6 with
        // mask 5 gives 4 and throws.
        if ((this.capacity & this.mask) != 0) {
            throw new IllegalStateException("Check failed.");
        }
    }

    /**
     * Sets the frozen bit, retrying on a lost race, then returns _next, building it first if it is
     * absent. Several threads may each build a copy, but the CAS on _next from null installs only
     * the first, and every caller returns what _next holds.
     */
    public final ConcurrentQueueSegment<E> grow() {
        while (true) {
            long state = this._state;
            if ((state & 0x1000000000000000L) == 0L) {
                long frozenState = state | 0x1000000000000000L;
                if (!STATE_UPDATER.compareAndSet(this, state, frozenState)) {
                    continue;
                }
                state = frozenState;
            }
            while (true) {
                ConcurrentQueueSegment<E> next = (ConcurrentQueueSegment<E>) this._next;
                if (next != null) {
                    return next;
                }
                ConcurrentQueueSegment<E> copy = new ConcurrentQueueSegment<>(this.capacity * 2, this.singleConsumer);
                // Raw head and tail are kept, not rebased, and slots are remasked for the larger
                // copy. With capacity 4, head 6 and tail 9, old slots 2, 3 and 0 land in new slots
                // 6, 7 and 0.
                int index = (int) (state & 0x3fffffffL);
                int tail = (int) ((state & 0xfffffffc0000000L) >> 30);
                // copy the live elements; empty slots get a marker holding their index
                while ((index & this.mask) != (tail & this.mask)) {
                    Object element = this.array.get(index & this.mask);
                    if (element == null) {
                        element = new IndexMarker(index);
                    }
                    copy.array.set(copy.mask & index, element);
                    index++;
                }
                // The copy keeps the same head, tail and closed bit but not the frozen bit, so it
                // accepts work at once.
                copy._state = state & 0xefffffffffffffffL;
                NEXT_UPDATER.compareAndSet(this, null, copy);
            }
        }
    }

    /**
     * Compares the raw 30-bit head and tail, not masked slots.
     */
    public final boolean isEmptySegment() {
        long s = this._state;
        return (int) (s & 0x3fffffffL) == (int) ((s & 0xfffffffc0000000L) >> 30);
    }

    /**
     * Returns 0 when the element is stored, 1 when the segment is frozen or full, and 2 when it is
     * closed; a segment that is both closed and frozen reports 2.
     */
    public final int addLast(E element) {
        while (true) {
            long oldState = this._state;
            if ((oldState & 0x3000000000000000L) != 0L) {
                return (oldState & 0x2000000000000000L) != 0L ? 2 : 1;
            }
            int head = (int) (oldState & 0x3fffffffL);
            int tail = (int) ((oldState & 0xfffffffc0000000L) >> 30);
            // Refuses when the tail is two slots behind the head in ring order. With capacity 8,
            // head 0 and tail 6, (8 & 7) = 0 equals the head slot, so a seventh element is
            // refused.
            if ((tail + 2 & this.mask) == (head & this.mask)) {
                return 1;
            }
            // With several consumers, a slot can still hold an element whose head was already
            // advanced but not yet cleared. Segments of 1024 or more that are at most half full
            // spin until the slot clears; otherwise the segment reports full.
            if (!this.singleConsumer && this.array.get(tail & this.mask) != null) {
                if (this.capacity >= 1024 && (tail - head & 0x3fffffff) <= this.capacity >> 1) {
                    continue;
                }
                return 1;
            }
            // The tail wraps within 30 bits, so 0x3fffffff + 1 becomes 0.
            int newTail = tail + 1 & 0x3fffffff;
            if (STATE_UPDATER.compareAndSet(this, oldState, ~0xfffffffc0000000L & oldState | (long) newTail << 30)) {
                // The slot is written after the tail CAS, so a reader can briefly see the reserved
                // slot as null.
                this.array.set(tail & this.mask, element);
                ConcurrentQueueSegment next = this;
                // while frozen, place the element into the grown segment if its marker is still there
                while ((next._state & 0x1000000000000000L) != 0L) {
                    next = next.grow();
                    Object slot = next.array.get(next.mask & tail);
                    // Only a marker with this exact raw index is replaced; anything else ends the
                    // walk.
                    if (slot instanceof IndexMarker && ((IndexMarker) slot).index == tail) {
                        next.array.set(next.mask & tail, element);
                    } else {
                        next = null;
                    }
                    if (next == null) {
                        break;
                    }
                }
                return 0;
            }
        }
    }

    /**
     * Returns the head element; null when the segment is empty, or when the head slot is unwritten
     * or holds an IndexMarker; FROZEN_MARKER when the segment is frozen.
     */
    public final Object removeFirstOrNull() {
        long newHeadBits;
        Object element;
        while (true) {
            long oldState = this._state;
            if ((oldState & 0x1000000000000000L) != 0L) {
                return FROZEN_MARKER;
            }
            int head = (int) (oldState & 0x3fffffffL);
            int headIndex = this.mask & head;
            if (((int) ((oldState & 0xfffffffc0000000L) >> 30) & this.mask) == headIndex) {
                return null;
            }
            element = this.array.get(headIndex);
            // A producer has moved the tail but not stored its element yet. A single consumer
            // gives up with null, while several consumers retry.
            if (element == null) {
                if (this.singleConsumer) {
                    return null;
                }
                continue;
            }
            if (element instanceof IndexMarker) {
                return null;
            }
            newHeadBits = (long) (head + 1 & 0x3fffffff);
            if (STATE_UPDATER.compareAndSet(this, oldState, oldState & ~0x3fffffffL | newHeadBits)) {
                // The slot is cleared only after the head CAS, which is why addLast can find an
                // occupied tail slot.
                this.array.set(this.mask & head, null);
                return element;
            }
            // Only this thread moves the head, so the failed CAS means another bit changed and the
            // element is still this thread's; the head move is finished below.
            if (this.singleConsumer) {
                break;
            }
        }
        // single consumer: move the head in this or the grown segment and clear the slot
        ConcurrentQueueSegment segment = this;
        while (true) {
            // A freeze carries the unmoved head into the copy, so the walk follows grown segments
            // and advances the head in the first unfrozen one.
            long state = segment._state;
            int head = (int) (state & 0x3fffffffL);
            if ((state & 0x1000000000000000L) != 0L) {
                segment = segment.grow();
            } else {
                if (!STATE_UPDATER.compareAndSet(segment, state, newHeadBits | state & ~0x3fffffffL)) {
                    continue;
                }
                segment.array.set(segment.mask & head, null);
                segment = null;
            }
            if (segment == null) {
                return element;
            }
        }
    }

    /**
     * Returns true if the closed bit is set now or was already set, and false if the segment is
     * frozen and so cannot close.
     */
    public final boolean close() {
        while (true) {
            long state = this._state;
            if ((state & 0x2000000000000000L) != 0L) {
                return true;
            }

            if ((state & 0x1000000000000000L) != 0L) {
                return false;
            }

            if (STATE_UPDATER.compareAndSet(this, state, state | 0x2000000000000000L)) {
                return true;
            }
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    /**
     * CAS access to _next, used by grow to publish the copy.
     */
    public static final AtomicReferenceFieldUpdater NEXT_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(ConcurrentQueueSegment.class, Object.class, "_next");
    /**
     * CAS access to the packed _state; the only plain writes are in the constructor and in grow,
     * on a copy not yet published.
     */
    public static final AtomicLongFieldUpdater STATE_UPDATER =
            AtomicLongFieldUpdater.newUpdater(ConcurrentQueueSegment.class, "_state");
}
