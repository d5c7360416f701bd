package com.talvalia

import kotlin.coroutines.Continuation

/**
 * Calls [block] with [receiver] on the first resumption and hands back the
 * resumed result on the second one.
 */
class CoroutineBlockRunner(
    outerCompletion: Continuation<Any?>?,
    completion: Continuation<Any?>?,
    val block: ((Any?, Continuation<Any?>) -> Any?)?,
    val receiver: Any?
) : RestrictedContinuationBase(completion) {
    /**
     * 0 before start, 1 while block runs, 2 once completed.
     */
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        val label = this.label
        // A third resumption throws, so each runner is single use.
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("This coroutine had already completed")
            }
            this.label = 2
            CoroutineUtils.throwOnFailure(result)
            return result
        }
        this.label = 1
        CoroutineUtils.throwOnFailure(result)
        // block must not be null, and it gets this runner as its continuation.
        val function = block as (Any?, Continuation<Any?>) -> Any?
        return function.invoke(receiver, this)
    }
}
