package com.talvalia;

/**
 * Base for components that register themselves with the runtime and track whether they have
 * been initialized.
 */
public abstract class InitializableComponent extends RuntimeComponent {

    public boolean initialized;

    /**
     * Counted at construction, so componentCount includes components that never finish
     * initializing.
     */
    public InitializableComponent(MeasurementRuntime runtime) {
        super(runtime);
        this.runtime.componentCount++;
    }

  /**
   * Hook used by {@link #initializeOptionally()}.
   *
   * @return false to have this component marked as initialized right away.
   */
    public abstract boolean tryInitialize();

  /**
   * Calls {@link #tryInitialize()} and, if it returns false, marks this component as initialized.
   *
   * @throws IllegalStateException if this component is already initialized.
   */
    public final void initializeOptionally() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        } else if (!tryInitialize()) {
            this.runtime.initializedComponentCount.incrementAndGet();
            this.initialized = true;
        }
    }

  /**
   * Runs {@link #onInitialize()} and marks this component as initialized.
   *
   * <p>If an exception is thrown, this component is not considered to be initialized.
   */
    public final void initializeNow() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }

        // Runs before the counter and flag change, so if it throws, nothing is recorded and a
        // retry passes the check above.
        onInitialize();
        this.runtime.initializedComponentCount.incrementAndGet();
        this.initialized = true;
    }

  /**
   * Invoked by {@link #initializeNow()} before this component is marked as initialized.
   */
    public void onInitialize() { }

    /**
     * Returns whether this component has been initialized or not.
     */
    public final boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Checks that this resource has been initialized. This method throws an
     * exception if this component is not initialized.
     */
    public final void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
