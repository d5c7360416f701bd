/*
 * A stateless one-argument Kotlin function that picks the CoroutineDispatcher out of a coroutine
 * context element.
 */
package com.talvalia;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CoroutineDispatcher;

public final class DispatcherCastFunction extends Lambda<CoroutineDispatcher> implements Function1<CoroutineContext.Element, CoroutineDispatcher> {
    /**
     * One shared instance serves every caller, since the function keeps no fields.
     */
    public static final DispatcherCastFunction INSTANCE = new DispatcherCastFunction();

    public DispatcherCastFunction() {
        // The arity of one passed to Lambda matches Function1.
        super(1);
    }

    @Override
    public CoroutineDispatcher invoke(CoroutineContext.Element it) {
        // Elements that are not a CoroutineDispatcher yield null rather than a ClassCastException.
        return it instanceof CoroutineDispatcher ? (CoroutineDispatcher) it : null;
    }
}
