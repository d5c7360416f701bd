package com.talvalia;

/** Stands in a removed node's next pointer and keeps the successor it had. */
public final class RemovedRef {
    public final LockFreeLinkedListNode ref;

    public RemovedRef(LockFreeLinkedListNode ref) {
        this.ref = ref;
    }
}
