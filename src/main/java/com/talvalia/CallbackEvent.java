package com.talvalia;

/** An event handed to a {@link Callback}. */
public class CallbackEvent {
}
