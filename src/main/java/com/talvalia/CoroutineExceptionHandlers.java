/*
 * Delivers a coroutine exception to every CoroutineExceptionHandler found through ServiceLoader,
 * then to the current thread's uncaught-exception handler. Handlers run in load order, and one
 * that throws does not stop the rest.
 */
package com.talvalia;

import java.util.List;
import java.util.ServiceLoader;

import kotlin.ExceptionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class CoroutineExceptionHandlers {
    /**
     * Loaded once when the class initialises, using the interface's own class loader; with no
     * providers the list is empty and only the final delivery happens.
     */
    public static final List<CoroutineExceptionHandler> handlers = SequencesKt.toList(SequencesKt.asSequence(
            ServiceLoader.load(CoroutineExceptionHandler.class, CoroutineExceptionHandler.class.getClassLoader()).iterator()));

    public static final void handleCoroutineException(CoroutineContext context, Throwable rootException) {
        for (CoroutineExceptionHandler handler : handlers) {
            try {
                handler.handleException(context, rootException);
            } catch (Throwable handlerException) {
                Thread currentThread = Thread.currentThread();
                Thread.UncaughtExceptionHandler uncaughtExceptionHandler = currentThread.getUncaughtExceptionHandler();
                // A handler that rethrows the root exception passes it on as is; any other failure
                // is wrapped with the root attached as suppressed.
                if (rootException == handlerException) {
                    uncaughtExceptionHandler.uncaughtException(currentThread, rootException);
                } else {
                    RuntimeException runtimeException = new RuntimeException("Exception while trying to handle coroutine exception", handlerException);
                    ExceptionsKt.addSuppressed(runtimeException, rootException);
                    uncaughtExceptionHandler.uncaughtException(currentThread, runtimeException);
                }
            }
        }
        Thread currentThread = Thread.currentThread();
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, rootException);
    }
}
