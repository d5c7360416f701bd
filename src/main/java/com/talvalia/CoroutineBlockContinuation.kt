package com.talvalia

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** The first completion/context pair is accepted but not used; the second one is handed to the superclass. */
class CoroutineBlockContinuation(outerCompletion: Continuation<Any?>?, outerContext: CoroutineContext?, completion: Continuation<Any?>?, context: CoroutineContext?, @JvmField val block: Function2<Any?, Continuation<Any?>, Any?>, @JvmField val receiver: Any?) : ContinuationImpl(completion, context) {

    /** Coroutine's label. */
    @JvmField
    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Label 0 runs block once, label 1 returns the value it was resumed with, and any later
        // resume fails the check.
        val i = label
        if (i != 0) {
            check(i == 1) { "This coroutine had already completed" }
            label = 2
            return result.getOrThrow()
        } else {
            label = 1
            // A failed start result is rethrown here, so block never runs.
            result.getOrThrow()
            return block(receiver, this)
        }
    }
}
