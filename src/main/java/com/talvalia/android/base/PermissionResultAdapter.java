/*
 * Adapts the permission result to a one-argument callback, passing only whether everything was
 * granted. The denied and do-not-ask-again lists are dropped.
 */
package com.talvalia.android.base;

import kotlin.jvm.functions.Function1;
import com.talvalia.PermissionResultListener;

import java.util.List;

public final class PermissionResultAdapter implements PermissionResultListener {
    @Override
    public final void onResult(boolean granted, List<String> deniedList, List<String> doNotAskAgainList) {
        // The two branches amount to invoking the callback with granted.
        if (granted) {
            this.callback.invoke(true);
        } else {
            this.callback.invoke(false);
        }
    }

    public PermissionResultAdapter(Function1 callback) {
        this.callback = callback;
    }

    public final Function1 callback;
}
