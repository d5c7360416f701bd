/*
 * Wraps a cancellation handler for a job so it runs at most once. Both invoke and onCancel go
 * through a compare-and-set of _invoked from 0 to 1, and only the caller that wins the swap calls
 * the handler.
 */
package com.talvalia;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.Job;

public final class InvokeOnCancelling extends AbstractJobHolder<Job> {
    /**
     * The updater finds the field by name, so _invoked must stay a volatile int under exactly that
     * name.
     */
    public static final AtomicIntegerFieldUpdater INVOKED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(InvokeOnCancelling.class, "_invoked");
    public volatile int _invoked;
    public final Function1<Throwable, Unit> handler;

    @Override
    public String toString() {
        return StringUtils.builder("InvokeOnCancelling[").append(InvokeOnCancelling.class.getSimpleName()).append('@')
                .append(CoroutineUtils.hexAddress(this)).append(']').toString();
    }

    public InvokeOnCancelling(Job job, Function1<? super Throwable, Unit> handler) {
        super(job);
        this.handler = (Function1<Throwable, Unit>)handler;
        _invoked = 0;
    }

    @Override
    public Object invoke(Object p) {
        onCancel(((Throwable) p));
        return Unit.INSTANCE;
    }

    @Override
    public void onCancel(Throwable cause) {
        if (INVOKED_UPDATER.compareAndSet(this, 0, 1)) {
            handler.invoke(cause);
        }
    }
}
