package com.talvalia;

import kotlin.ResultKt;

/** A kotlin.Result as the JVM passes it unboxed: the value itself, or a failure holding the exception. */
public final class RawResult {
    private RawResult() {
    }

    public static Object failure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
