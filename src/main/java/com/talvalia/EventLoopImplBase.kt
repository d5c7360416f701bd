package com.talvalia

import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** The mark of an event loop's closed queue that held no task. */
internal val CLOSED_EMPTY = Symbol("CLOSED_EMPTY")

/** The event loop of the current thread, cleared when that loop shuts down. */
internal object ThreadLocalEventLoop {
    @JvmField
    val ref = ThreadLocal<EventLoop?>()
}

/** Runs the delayed tasks that a shut-down event loop hands over, each at its time. */
internal object DefaultExecutor {
    private val executor = ScheduledThreadPoolExecutor(1) { Thread(it, "DefaultExecutor").apply { isDaemon = true } }

    fun schedule(now: Long, task: EventLoopImplBase.DelayedTask) {
        executor.schedule(task, task.nanoTime - now, TimeUnit.NANOSECONDS)
    }
}

/** A ring buffer of tasks; EventLoop reads and moves its fields itself. */
internal class ArrayQueue<T : Any> {
    @JvmField var elements = arrayOfNulls<Any>(16)
    @JvmField var head = 0
    @JvmField var tail = 0
}

/** An event loop whose tasks wait in _queue (one Runnable or a ConcurrentQueueSegment) and _delayed. */
internal abstract class EventLoopImplBase : EventLoop() {
    @Volatile @JvmField var _isCompleted = 0
    @Volatile @JvmField var _queue: Any? = null
    @Volatile @JvmField var _delayed: Any? = null

    /** Runs the next queued task: answers 0 after running one, Long.MAX_VALUE when none waits. */
    fun processNextEvent(): Long {
        while (true) {
            val queue = _queue
            val task = when {
                queue == null || queue === CLOSED_EMPTY -> null
                queue is ConcurrentQueueSegment<*> -> queue.removeFirstOrNull() as? Runnable
                QUEUE.compareAndSet(this, queue, null) -> queue as Runnable
                else -> continue
            } ?: return Long.MAX_VALUE
            task.run()
            return 0
        }
    }

    /** A task to run at [nanoTime] (System.nanoTime). */
    abstract class DelayedTask(@JvmField val nanoTime: Long) : Runnable

    /** The delayed tasks, earliest first. */
    class DelayedTaskQueue {
        @JvmField val tasks = ArrayList<DelayedTask>()
        val _size: Int get() = tasks.size

        fun removeAtImpl(index: Int): DelayedTask = tasks.removeAt(index)
    }

    companion object {
        @JvmField
        val QUEUE: AtomicReferenceFieldUpdater<EventLoopImplBase, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(EventLoopImplBase::class.java, Any::class.java, "_queue")
    }
}
