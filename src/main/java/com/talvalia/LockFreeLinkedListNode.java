package com.talvalia;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A node of a doubly linked list that is unlinked without locks: a removed node's next pointer is
 * swapped for a RemovedRef holding its old successor. Holds the members JobBase calls.
 */
public class LockFreeLinkedListNode {
    public static final AtomicReferenceFieldUpdater<LockFreeLinkedListNode, Object> NEXT_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeLinkedListNode.class, Object.class, "_next");
    public static final AtomicReferenceFieldUpdater<LockFreeLinkedListNode, Object> PREV_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeLinkedListNode.class, Object.class, "_prev");
    public static final AtomicReferenceFieldUpdater<LockFreeLinkedListNode, Object> REMOVED_REF_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeLinkedListNode.class, Object.class, "_removedRef");

    public volatile Object _next = this;
    public volatile Object _prev = this;
    public volatile Object _removedRef;

    /** The successor: a node, or a RemovedRef once this node is unlinked. */
    public final Object getNext() {
        return _next;
    }

    /** Points this node's prev past unlinked predecessors and returns the live one. */
    public final LockFreeLinkedListNode correctPrev(Object op) {
        while (true) {
            LockFreeLinkedListNode oldPrev = (LockFreeLinkedListNode) _prev;
            LockFreeLinkedListNode prev = oldPrev;
            while (prev._next instanceof RemovedRef) {
                prev = (LockFreeLinkedListNode) prev._prev;
            }
            if (prev == oldPrev || PREV_UPDATER.compareAndSet(this, oldPrev, prev)) {
                return prev;
            }
        }
    }
}
