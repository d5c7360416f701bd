package com.talvalia

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.launch as launchIn

/** The app's launch shape, preferences (one file for the whole app), dp sizes and screen size. */
object CoroutineUtils {

    /** kotlinx launch with the default-argument shape the callers use: a null context or start means the default. */
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?, block: suspend CoroutineScope.() -> Any?, mask: Int, marker: Any?): Job =
        scope.launchIn(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT) { block() }

    @JvmStatic
    fun isNotEmpty(collection: Collection<*>?): Boolean = collection != null && !collection.isEmpty()

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    @JvmStatic
    fun getPreferencesEditor(context: Context): SharedPreferences.Editor = prefs(context).edit()

    @JvmStatic
    fun getLong(context: Context, key: String, defValue: Long): Long = prefs(context).getLong(key, defValue)

    @JvmStatic
    fun putLong(context: Context, key: String, value: Long) = getPreferencesEditor(context).putLong(key, value).apply()

    @JvmStatic
    fun getBoolean(context: Context, key: String, defValue: Boolean): Boolean = prefs(context).getBoolean(key, defValue)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) = getPreferencesEditor(context).putBoolean(key, value).apply()

    @JvmStatic
    fun getString(context: Context, key: String, defValue: String): String = prefs(context).getString(key, defValue) ?: defValue

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    /** dp to whole pixels, rounded. */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dpToPx(context, dp) + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** The object's identity hash in hex, as coroutine toString()s show it. */
    @JvmStatic
    fun hexAddress(obj: Any): String = Integer.toHexString(System.identityHashCode(obj))

    /** Throws the exception a raw (unboxed) failed Result holds. */
    @JvmStatic
    fun throwOnFailure(result: Any?) = RawResult.throwOnFailure(result)
}
