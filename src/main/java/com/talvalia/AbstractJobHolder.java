/*
 * Abstract base that hands its typed Job to JobBase.
 */
package com.talvalia;

import kotlinx.coroutines.Job;

public abstract class AbstractJobHolder<J extends Job> extends JobBase<J> {
    public AbstractJobHolder(J job) {
        super(job);
    }
}
