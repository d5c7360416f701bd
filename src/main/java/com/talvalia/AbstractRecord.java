/*
 * Declares an empty abstract base type that cannot be instantiated directly.
 */
package com.talvalia;

public abstract class AbstractRecord {
}
