package com.talvalia;

/** The delayed stop: clears the session's active flag. */
public final class StopRunnable implements Runnable {
    public final StopController owner;

    public StopRunnable(StopController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.getState().activeFlag.set(false);
    }
}
