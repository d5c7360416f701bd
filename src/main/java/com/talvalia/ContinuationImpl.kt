package com.talvalia

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * A continuation that runs [invokeSuspend] on each resumption and hands a result that is not a
 * suspension on to its completion; its context is the given one, else the completion's.
 */
abstract class ContinuationImpl(private val completion: Continuation<Any?>?, private val ownContext: CoroutineContext?) : Continuation<Any?> {
    override val context: CoroutineContext
        get() = ownContext ?: completion!!.context

    abstract fun invokeSuspend(result: Result<Any?>): Any?

    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            val value = invokeSuspend(result)
            if (value === COROUTINE_SUSPENDED) return
            Result.success(value)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        completion!!.resumeWith(outcome)
    }
}
