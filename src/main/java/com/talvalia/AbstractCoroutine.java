package com.talvalia;

public abstract class AbstractCoroutine<T> extends JobSupport implements Job, Continuation<T>, CoroutineScope {
    public final CoroutineContext combinedContext;
    public final CoroutineContext initialContext;

    /**
     * Registers this coroutine as a completion handler on the Job in the initial context, if there
     * is one; without a parent the handle is NonDisposableHandle.
     */
    public final void attachToParent() {
        Job parent = this.initialContext.get(Job.Key);
        if (parent != null) {
            parent.start();
            DisposableHandle handle = parent.invokeOnCompletion(this);
            this._parentHandle = handle;
            // Still incomplete, so the registration is kept.
            if (state() instanceof Incomplete) {
                return;
            }
            // This coroutine finished during registration, so the registration is released and
            // replaced below.
            handle.dispose();
        }
        this._parentHandle = NonDisposableHandle.INSTANCE;
    }

    @Override
    public String cancellationMessage() {
        return getClass().getSimpleName() + " was cancelled";
    }

    @Override
    public final CoroutineContext getContext() {
        return this.combinedContext;
    }

    @Override
    public CoroutineContext getCombinedContext() {
        return this.combinedContext;
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }

    @Override
    public final void handleException(Throwable exception) {
        CoroutineUtils.handleCoroutineException(getContext(), exception);
    }

    /**
     * Called from onStartInternal; does nothing unless a subclass overrides it.
     */
    public void onStart() {
    }

    public void onResult(Object result) {
        resumeInternal(result);
    }

    public AbstractCoroutine(CoroutineContext coroutineContext, boolean active) {
        super(active);
        this.initialContext = coroutineContext;
        // CoroutineContext.plus replaces an element with the same key, so the exposed context
        // holds this coroutine as its Job rather than the parent.
        this.combinedContext = this.initialContext.plus(this);
    }

    @Override
    public String nameString() {
        CoroutineContextKt.coroutineName(this.combinedContext);
        return super.nameString();
    }

    @Override
    public final void onStartInternal() {
        onStart();
    }

    @Override
    public final void onCompletionResult(Object state) {
        // Only an exceptional completion is reported; a normal result needs nothing here.
        if (!(state instanceof CompletedExceptionally)) {
            state = null;
        }
        CompletedExceptionally completedState = (CompletedExceptionally) state;
        if (completedState != null) {
            Throwable cause = completedState.cause;
            CompletedExceptionally completedExceptionally = completedState;
            completedExceptionally.reportUnhandled();
        }
    }

    @Override
    public final void resumeWith(Object result) {
        Object state = makeCompletingOnce(CoroutineUtils.toState(result));
        // When makeCompletingOnce answers COMPLETING_RETRY, onResult is skipped.
        if (state != JobSupportKt.COMPLETING_RETRY) {
            onResult(state);
        }
    }
}
