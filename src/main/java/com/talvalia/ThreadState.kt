package com.talvalia

import kotlin.coroutines.CoroutineContext

/** A marker compared by identity. */
class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}

/** The previous values of a context's thread elements, saved and restored in fold order. */
class ThreadState(@JvmField val context: CoroutineContext, n: Int) {
    @JvmField
    val values = arrayOfNulls<Any>(n)

    @JvmField
    var index = 0
}
