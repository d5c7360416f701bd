@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // kotlinx's DispatchedTask

package com.talvalia

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.DispatchedTask

/**
 * useCount holds two counters: unconfined uses in the upper 32 bits, all other uses in the lower
 * bits.
 */
internal abstract class EventLoop : CoroutineDispatcher() {
    /**
     * Use count: each unconfined use adds `1 shl 32`, any other use adds 1.
     */
    protected var useCount: Long = 0

    /**
     * Set once a use that is not unconfined was counted; the loop is then
     * shut down when [useCount] drops to zero.
     */
    protected var shared = false

    fun decrementUseCount(unconfined: Boolean) {
        useCount -= useCountUnit(unconfined)
        // Returns while any use of either kind is still counted.
        if (useCount > 0) return

        // Teardown runs only if a use that is not unconfined was ever counted.
        if (shared) {
            val loop = this as EventLoopImplBase
            ThreadLocalEventLoop.ref.set(null)
            loop._isCompleted = 1
            // update the pending task queue before shutting down
            while (true) {
                val queue = loop._queue
                if (queue == null) {
                    // A failed compareAndSet means _queue changed meanwhile, so the loop re-reads
                    // it.
                    if (!EventLoopImplBase.QUEUE.compareAndSet(loop, null, CLOSED_EMPTY)) continue
                } else if (queue is ConcurrentQueueSegment<*>) {
                    queue.close()
                } else if (queue !== CLOSED_EMPTY) {
                    // A lone Runnable stored in _queue is moved into a new ConcurrentQueueSegment.
                    val newQueue = ConcurrentQueueSegment<Runnable>(8, true)
                    newQueue.addLast(queue as Runnable)
                    if (!EventLoopImplBase.QUEUE.compareAndSet(loop, queue, newQueue)) continue
                }
                break
            }
            // run the events that are still pending
            while (loop.processNextEvent() <= 0L) {
            }
            // hand the remaining delayed tasks over to DefaultExecutor
            val now = System.nanoTime()
            while (true) {
                val heap = loop._delayed as EventLoopImplBase.DelayedTaskQueue? ?: return
                val task = synchronized(heap) {
                    if (heap._size > 0) heap.removeAtImpl(0) else null
                }
                val delayedTask = task ?: break
                DefaultExecutor.schedule(now, delayedTask)
            }
        }
    }

    private var unconfinedQueue: ArrayQueue<DispatchedTask<*>>? = null

    public fun enqueueUnconfined(task: DispatchedTask<*>) {
        // The queue is created on the first enqueue.
        val queue = unconfinedQueue ?: ArrayQueue<DispatchedTask<*>>().also { unconfinedQueue = it }
        val elements = queue.elements
        val tail = queue.tail
        elements[tail] = task
        // The mask wraps the index and needs a power-of-two length: size 16, tail 15 gives 15 and
        // 16 = 0.
        queue.tail = (elements.size - 1) and (tail + 1)
        val head = queue.head
        // Tail reaching head means the buffer is full.
        if (queue.tail == head) {
            // ring buffer is full: double it and move head..tail to the front
            val size = elements.size
            val newElements = arrayOfNulls<Any>(size shl 1)
            // Size 8, head 3: slots 3..7 move to 0..4, slots 0..2 to 5..7, then tail is 8 in a
            // 16-slot array.
            elements.copyInto(newElements, startIndex = head)
            elements.copyInto(newElements, destinationOffset = size - head, endIndex = head)
            queue.elements = newElements
            queue.head = 0
            queue.tail = size
        }
    }

    public fun processNextUnconfined(): Boolean {
        val queue = unconfinedQueue ?: return false
        var task: DispatchedTask<*>? = null
        val head = queue.head
        if (head != queue.tail) {
            val elements = queue.elements
            val element = elements[head]
            // The slot is cleared so the buffer does not keep the task.
            elements[head] = null
            queue.head = (head + 1) and (elements.size - 1)
            task = element as DispatchedTask<*>
        }
        if (task == null) return false
        task.run()
        return true
    }

    private fun useCountUnit(unconfined: Boolean): Long =
        if (unconfined) 1L shl 32 else 1L

    public fun incrementUseCount(unconfined: Boolean = false) {
        useCount += useCountUnit(unconfined)
        if (!unconfined) shared = true
    }

    /**
     * True only if at least one unconfined use is counted, since each adds 1 shl 32.
     */
    public fun isUnconfinedLoopActive(): Boolean =
        useCount >= useCountUnit(unconfined = true)
}
