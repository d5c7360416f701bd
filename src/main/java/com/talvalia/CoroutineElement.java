/*
 * A coroutine context element that carries no data; every instance uses the single shared KEY, so
 * a context holds at most one and finds it through KEY.
 */
package com.talvalia;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CoroutineElement extends AbstractCoroutineContextElement {
    public static final Key KEY = new Key(null);

    public static final class Key implements CoroutineContext.Key<CoroutineElement> {
        public Key(DefaultConstructorMarker marker) {
        }

    }

    public CoroutineElement() {
        super(KEY);
    }

}
