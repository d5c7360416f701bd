package com.talvalia;

import android.content.Context;

/**
 * Holds a Context in a public, non-final field, so callers can replace it.
 */
public class ContextHolder {
    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
