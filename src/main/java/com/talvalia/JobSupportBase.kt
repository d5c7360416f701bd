package com.talvalia

import kotlinx.coroutines.Job

/** A job's completion handler (invoked with the cause) that is also a node of the job's handler list. */
abstract class JobSupportBase : LockFreeLinkedListNode(), (Any?) -> Any? {
    internal abstract val job: Job

    abstract fun onCancel(cause: Throwable?)
}

/** A handler that can stand as its job's state and can be released. */
interface JobState {
    fun notifyCompletion()
}

/** A job state that has not completed yet. */
interface Incomplete {
    val isActive: Boolean
    val list: NodeList?
}

/** The head of a job's handler list. */
class NodeList : LockFreeLinkedListNode()

/** The state of an active job that holds no handler. */
object EMPTY : Incomplete {
    override val isActive: Boolean get() = true
    override val list: NodeList? get() = null
}
