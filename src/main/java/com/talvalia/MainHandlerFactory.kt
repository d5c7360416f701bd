/*
 * Builds Android Handlers that can be asynchronous, using reflection to call Handler.createAsync
 * on API 28 and above and a three-argument Handler constructor below it. When that constructor is
 * absent, it falls back to a plain Handler.
 */
package com.talvalia

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import kotlinx.coroutines.android.asCoroutineDispatcher

public object MainHandlerFactory {
    init {
        // runCatching discards any Throwable from building a main-looper async dispatcher when the
        // object is first initialized, and the dispatcher itself is not kept.
        runCatching {
            createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
        }
    }

    /**
     * 如果是 API 28 及以上, 直接用 Handler.createAsync 反射实现
     *
     * 如果是 API 28 以下，则用 Handler(Looper, Callback, boolean) 构造器反射强行改 async 状态
     */
    @VisibleForTesting
    public fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async) return Handler(looper)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }

        val ctor = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
            )
        } catch (e: NoSuchMethodException) {
            return Handler(looper)
        }

        // Passes a null callback and true as the async flag.
        return ctor.newInstance(looper, null, true)

    }

}
