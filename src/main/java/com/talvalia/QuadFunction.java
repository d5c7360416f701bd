/*
 * Callers must cast the four untyped arguments and the Object result.
 */
package com.talvalia;

/**
 * 四個參數的lambda表達式
 */
public interface QuadFunction {
    Object invoke(Object p0, Object p1, Object p2, Object p3);
}
