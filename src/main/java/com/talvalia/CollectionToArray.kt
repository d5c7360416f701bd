/*
 * Copies a collection into an array by walking its iterator rather than trusting size, so the
 * result fits however many elements the iterator actually yields. collectionToArray returns a new
 * Object array, and collectionToTypedArray fills the caller's array when it is large enough (or
 * else a new array of its component type), marking the end with null.
 */
package com.talvalia

import java.util.Arrays

@JvmField
val EMPTY_ARRAY = arrayOfNulls<Any?>(0)

fun Collection<*>.collectionToArray(): Array<Any?> {
    val size = size
    if (size != 0) {
        val it: Iterator<*> = iterator()
        // Size was non-zero but the iterator is already exhausted, so the shared empty array is
        // returned.
        if (!it.hasNext()) return EMPTY_ARRAY

        var i = 0
        var result = arrayOfNulls<Any?>(size)
        while (true) {
            result[i++] = it.next()
            if (i >= result.size) {
                if (!it.hasNext()) return result

                // Grows by about half: i = 10 gives (31) ushr 1 = 15, and the unsigned shift keeps
                // an overflowed sum non-negative; if growth no longer exceeds i, capacity jumps to
                // Int.MAX_VALUE - 2.
                var newCapacity = i * 3 + 1 ushr 1
                if (newCapacity <= i) {
                    if (i < Int.MAX_VALUE - 2) newCapacity = Int.MAX_VALUE - 2
                    else throw OutOfMemoryError()
                }
                result = Arrays.copyOf(result, newCapacity)
            } else if (!it.hasNext()) return Arrays.copyOf(result, i)
        }
    } else {
        return EMPTY_ARRAY
    }
}

@Suppress("UNCHECKED_CAST")
fun Collection<*>.collectionToTypedArray(array: Array<Any?>): Array<Any?> {
    val size = size
    if (size != 0) {
        val it: Iterator<*> = iterator()
        if (!it.hasNext()) {
            if (array.isNotEmpty()) array[0] = null
            return array
        }

        var i = 0
        // The caller's array is reused only when it can hold the reported size, and otherwise a
        // new array of the same runtime component type is created.
        var result = if (size <= array.size) array else (java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>)
        while (true) {
            result[i++] = it.next()
            if (i >= result.size) {
                if (!it.hasNext()) return result

                var newCapacity = i * 3 + 1 ushr 1
                if (newCapacity <= i) {
                    if (i < Int.MAX_VALUE - 2) newCapacity = Int.MAX_VALUE - 2
                    else throw OutOfMemoryError()
                }
                result = Arrays.copyOf(result, newCapacity)
            } else if (!it.hasNext()) {
                // Only the caller's array is returned as is, with the slot after the last element
                // cleared; a new array is trimmed to exactly i elements.
                if (result === array) {
                    array[i] = null // null-terminate
                    return array
                } else {
                    return Arrays.copyOf(result, i)
                }
            }
        }
    } else {
        // An empty collection returns the caller's array with its first slot cleared.
        if (array.isNotEmpty()) array[0] = null
        return array
    }
}
