/*
 * A lifecycle observer with a single handler, bound by the annotation to the ON_DESTROY event of
 * whichever lifecycle it is added to.
 */
package com.talvalia.android;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public final class DestroyViewObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroyView() {
        throw null;

    }

}
