package com.talvalia

import kotlinx.coroutines.Job

/**
 * A single handler that can itself stand as the job's state, reporting itself active with no node
 * list.
 */
public abstract class JobBase<out J : Job>(job: J) : JobSupportBase(), JobState, Incomplete {
    override val isActive: Boolean get() = true
    override val list: NodeList? get() = null

    internal override val job: J = job
    override fun notifyCompletion() {
        val support = job as JobSupport
        // lock-free loop on the job's state
        while (true) {
            val state = support.state
            if (state !is JobBase<*>) {
                // the job keeps its handlers in a node list: unlink this node from it
                if (state is Incomplete && state.list != null) {
                    while (true) {
                        val next = getNext()
                        if (next is RemovedRef) return // already unlinked
                        if (next === this) return
                        val node = next as LockFreeLinkedListNode
                        var removed = node._removedRef as RemovedRef?
                        if (removed == null) {
                            removed = RemovedRef(node)
                            LockFreeLinkedListNode.REMOVED_REF_UPDATER.lazySet(node, removed)
                        }
                        if (LockFreeLinkedListNode.NEXT_UPDATER.compareAndSet(this, next, removed)) {
                            node.correctPrev(null)
                            return
                        }
                    }
                }
                return
            }
            if (state !== this) return // another handler is the job's state
            // Replaces this handler with EMPTY. A failed swap means the state changed, so it
            // loops.
            if (JobSupport.STATE_UPDATER.compareAndSet(support, state, EMPTY)) return // this single handler was the state
        }
    }
}
