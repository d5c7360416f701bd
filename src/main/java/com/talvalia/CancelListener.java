package com.talvalia;

/** Marks a listener that a task's cancellation may reach. */
public interface CancelListener {
}
