/*
 * Holds one ResultSource, fixed at construction and never reassigned.
 */
package com.talvalia;

public final class ResultHolder {
    public final ResultSource source;

    public ResultHolder(ResultSource source) {
        this.source = source;
    }
}
