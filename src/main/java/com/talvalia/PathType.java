/*
 * Tells whether a path is absolute or relative.
 */
package com.talvalia;

public enum PathType {
    Absolute,
    Relative
}
