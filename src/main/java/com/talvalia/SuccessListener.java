package com.talvalia;

/** Marks a listener that a task's success may reach. */
public interface SuccessListener {
}
