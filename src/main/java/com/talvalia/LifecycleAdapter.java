/*
 * Forwards a start dispatch to the callback's onStart; a stop dispatch calls nothing.
 */
package com.talvalia;

import androidx.annotation.NonNull;

public class LifecycleAdapter implements LifecycleNotifier {
    @Override
    public void dispatchStart(@NonNull LifecycleCallback owner) {
        owner.onStart();
    }

    @Override
    public void dispatchStop(@NonNull LifecycleCallback owner) {
    }
}
