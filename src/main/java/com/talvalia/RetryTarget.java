package com.talvalia;

/**
 * What DelayedRetryRunnable goes on with once its wait is over.
 */
public interface RetryTarget {
    void proceed();
}
