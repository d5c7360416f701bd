/*
 * A JobNodeBase subclass that always reports itself inactive.
 */
package com.talvalia;

public class NoOpCancellable extends JobNodeBase {
    @Override
    public boolean isActive() {
        return false;
    }
}
