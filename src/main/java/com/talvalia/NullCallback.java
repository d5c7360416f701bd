/*
 * Callback whose onEvent always throws NullPointerException, through throw null, whatever event it
 * gets.
 */
package com.talvalia;

public final class NullCallback implements Callback {
    public static final Callback INSTANCE = new NullCallback();

    @Override
    public final void onEvent(CallbackEvent event) {
        if (event != null) {
            throw null;
        }
        throw null;
    }
}
