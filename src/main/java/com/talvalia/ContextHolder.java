/*
 * Holds an Android Context in a public, mutable field, for a class that also serves as a
 * Lifecycle.
 */
package com.talvalia;

import android.content.Context;

public class ContextHolder implements Lifecycle
{
    public static interface Callback
    {
    }
    public Context context;

    public ContextHolder(Context context)
    {
        this.context = context;
    }
}
