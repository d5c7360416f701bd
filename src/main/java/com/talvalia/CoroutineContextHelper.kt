/*
 * Applies every ThreadContextElement of a coroutine context to the current thread and later undoes
 * them, with updateThreadContext returning the state that restoreThreadContext must receive along
 * with the same context. That state is a sentinel when there are no such elements, the single
 * element's saved value when there is one, or a ThreadState filled in fold order.
 */
package com.talvalia

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element

internal object CoroutineContextHelper {

    private val EMPTY_MARKER = Symbol("ZERO")

    /**
     * Folding from 0 yields 0 when no element matches, the element itself after exactly one, and a
     * count from two on: the second match sees a non-Int acc, treats it as 1 and returns 2, and
     * the third returns 3.
     */
    private val THREAD_COUNTER: (acc: Any?, element: Element) -> Any? = { acc, element ->
        if (element is ThreadContextElement<*>) {
            val counter = acc as? Int ?: 1
            if (counter == 0) element else counter + 1
        } else {
            acc
        }
    }

    private val ELEMENT_FINDER: (ThreadContextElement<*>?, Element) -> ThreadContextElement<*>? =
        { found, element ->
            found ?: (element as? ThreadContextElement<*>)
        }

    private val FOLD_APPEND: (ThreadState, Element) -> ThreadState = { state, element ->
        if (element is ThreadContextElement<*>) {
            @Suppress("UNCHECKED_CAST")
            state.values[state.index++] = (element as ThreadContextElement<Any?>).updateThreadContext(state.context)
        }
        state
    }

    private val FOLD_RESTORE: (ThreadState, Element) -> ThreadState = { state, element ->
        if (element is ThreadContextElement<*>) {
            @Suppress("UNCHECKED_CAST")
            (element as ThreadContextElement<Any?>).restoreThreadContext(state.context, state.values[state.index++])
        }
        state
    }

    /**
     * Updates all thread context elements in the current thread
     * and returns previous thread context (that later can be restored with [restoreThreadContext]).
     */
    fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
        // A non-null oldState is taken as an already computed fold result, so the counting fold is
        // skipped.
        val countOrElement = oldState ?: context.fold(0, THREAD_COUNTER)!!
        return when {
            countOrElement == 0 -> EMPTY_MARKER // Fast-path -> no thread context elements
            countOrElement is Int -> context.fold(ThreadState(context, countOrElement), FOLD_APPEND) // slow-path
            else -> @Suppress("UNCHECKED_CAST") // slow-path -> find & update
                (countOrElement as ThreadContextElement<Any?>).updateThreadContext(context)
        }
    }

    /**
     * Restores previous thread context that was previously returned by [updateThreadContext].
     */
    fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
        when {
            oldState === EMPTY_MARKER -> return // Fast-path, nothing changed
            oldState is ThreadState -> { // Slow-path -> restore from state
                // Resetting the index lets restore walk values from the start, pairing each
                // element with the value it returned during update.
                oldState.index = 0
                context.fold(oldState, FOLD_RESTORE)
            }
            else -> { // Slow-path -> lookup single element
                @Suppress("UNCHECKED_CAST")
                val element = context
                    .fold(null, ELEMENT_FINDER) as ThreadContextElement<Any?>
                element.restoreThreadContext(context, oldState)
            }
        }
    }

}
