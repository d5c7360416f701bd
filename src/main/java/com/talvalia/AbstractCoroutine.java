/*
 * Base for coroutines that are at once the Job and the Continuation of their body. Resuming the
 * continuation drives the kotlinx JobSupport completion state machine, and subclasses react
 * through the onStart and onResult hooks. The constructor builds the context the body sees.
 * Linking to a parent Job found in the starting context is a separate step, done by calling
 * attachToParent.
 */
package com.talvalia;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ChildHandle;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CompletionStateKt;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Incomplete;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.JobSupportKt;
import kotlinx.coroutines.NonDisposableHandle;

/** kotlinx.coroutines' AbstractCoroutine over the real kotlinx JobSupport state machine. */
public abstract class AbstractCoroutine<T> extends JobSupport implements Job, Continuation<T>, CoroutineScope {
    /**
     * Starting context plus this coroutine; plus replaces an element with the same key, so the Job
     * in this context is this coroutine, not the parent.
     */
    public final CoroutineContext combinedContext;
    /**
     * Context as passed in, kept so attachToParent can still find the parent Job that
     * combinedContext has replaced.
     */
    public final CoroutineContext initialContext;

    /**
     * With no parent Job the handle becomes NonDisposableHandle. With a parent, the parent is
     * started and this coroutine is attached as its child. The returned handle is kept while this
     * coroutine is still incomplete; otherwise it is disposed and replaced by NonDisposableHandle.
     */
    public final void attachToParent() {
        Job parent = this.initialContext.get(Job.Key);
        if (parent != null) {
            parent.start();
            ChildHandle handle = parent.attachChild(this);
            setParentHandle$kotlinx_coroutines_core(handle);
            if (getState$kotlinx_coroutines_core() instanceof Incomplete) {
                return;
            }
            handle.dispose();
        }
        setParentHandle$kotlinx_coroutines_core(NonDisposableHandle.INSTANCE);
    }

    @Override
    public String cancellationExceptionMessage() {
        // An anonymous subclass has an empty simple name, which yields just " was cancelled".
        return getClass().getSimpleName() + " was cancelled";
    }

    @Override
    public final CoroutineContext getContext() {
        return this.combinedContext;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.combinedContext;
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }

    @Override
    public final void handleOnCompletionException$kotlinx_coroutines_core(Throwable exception) {
        // Exceptions from completion handlers go to the combined context's exception handling, so
        // a CoroutineExceptionHandler placed in the context receives them.
        CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), exception);
    }

    public void onStart() {
    }

    /**
     * Receives the final state from resumeWith, which for a failed body is a
     * CompletedExceptionally; by default it is handed to afterCompletion.
     */
    public void onResult(Object result) {
        afterCompletion(result);
    }

    public AbstractCoroutine(CoroutineContext coroutineContext, boolean active) {
        super(active);
        this.initialContext = coroutineContext;
        this.combinedContext = this.initialContext.plus(this);
    }

    @Override
    public String nameString$kotlinx_coroutines_core() {
        CoroutineContextKt.getCoroutineName(this.combinedContext);
        return super.nameString$kotlinx_coroutines_core();
    }

    /**
     * Start hook of JobSupport; forwards to onStart, which does nothing unless overridden.
     */
    public final void onStartInternal() {
        onStart();
    }

    @Override
    public final void onCompletionInternal(Object state) {
        if (!(state instanceof CompletedExceptionally)) {
            state = null;
        }
        CompletedExceptionally completedState = (CompletedExceptionally) state;
        if (completedState != null) {
            completedState.getHandled();
        }
    }

    /** JobSupport's makeCompletingOnce (internal to kotlinx), reachable from Kotlin. */
    public final Object makeResult(Object proposedUpdate) {
        return makeCompletingOnce$kotlinx_coroutines_core(proposedUpdate);
    }

    @Override
    public final void resumeWith(Object result) {
        // toState turns a failed Result into a CompletedExceptionally and a successful one into
        // its value before the job tries to complete with it.
        Object state = makeResult(CompletionStateKt.toState(result));
        // When makeCompletingOnce answers COMPLETING_WAITING_CHILDREN, onResult is skipped.
        if (state != JobSupportKt.COMPLETING_WAITING_CHILDREN) {
            onResult(state);
        }
    }
}
