/*
 * Holds a mutable value; toString returns the same fixed text whatever value holds.
 */
package com.talvalia;

public final class CompletedResult {
    public Object value;

    @Override
    public String toString() {
        return "CompletedIdempotentResult[null]";
    }

}
