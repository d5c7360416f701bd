/*
 * Holds the callback and the activate flag for registering a user listener, with the descriptors
 * they are encoded under: callback at id 1 as type 12, activate at id 2.
 */
package com.talvalia;

/** Arguments of registerUserListener. */
public final class RegisterUserListenerArgs {
    public static final FieldHeader CALLBACK_FIELD = new FieldHeader("cb", (byte) 12, (short) 1);
    public static final FieldHeader ACTIVATE_FIELD = new FieldHeader("activate", (byte) 2, (short) 2);
    public final CallbackDescription callback;
    public final boolean activate;

    public RegisterUserListenerArgs(CallbackDescription callback, boolean activate) {
        this.callback = callback;
        this.activate = activate;
    }
}
