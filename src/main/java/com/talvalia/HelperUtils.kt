/*
 * Gathers static helpers called from Java: device identifier lookups through vendor services,
 * validated numeric system properties, string replacement, hex encoding and decoding, byte
 * comparison with no early exit, and two ways to start a suspend block. The identifier lookups
 * share state kept in their holder objects. The OUID lookup needs the initialized flag set first
 * and blocks, so it must run off the main thread.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // kotlinx internals: CompletedExceptionally, result markers, systemProp

package com.talvalia

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.RemoteException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlinx.coroutines.internal.systemProp as readSystemProp
import kotlinx.coroutines.unboxState

object HelperUtils{
    @JvmField
    var debugMode=false
    /**
     * Must be true before getHeytapOuid is called, or that call throws RuntimeException.
     */
    @JvmField
    var initialized = false

    @JvmStatic
    fun getVivoOaid(context: Context): String? {
        // If getInstance returns null this throws NullPointerException; an unsupported provider
        // yields null.
        val identifier: VivoIdentifier = VivoIdentifier.getInstance(context)!!
        var oaid: String? = null
        if (VivoIdentifier.isSupported) {
            oaid = VivoIdentifier.oaid
            // With no cached value, a fetch is requested and the value is read again after the
            // observer is set up, so the result can still be null.
            if (oaid == null) {
                identifier.fetchOaid(
                    0,
                    null
                )
                // Register the observer once so later OAID changes are picked up.
                if (VivoIdentifier.oaidObserver == null) {
                    val appContext = VivoIdentifier.appContext
                    VivoIdentifier.oaidObserver = VivoOaidObserver(VivoIdentifier.instance, 0, null)
                    appContext.contentResolver
                        .registerContentObserver(
                            Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"),
                            true, VivoIdentifier.oaidObserver
                        )
                }
                oaid = VivoIdentifier.oaid
            }
        }
        return oaid
    }

    @JvmStatic
    fun systemProp(propertyName: String, defaultValue: Long, minValue: Long = 1L, maxValue: Long = Long.MAX_VALUE): Long {
        // A missing property returns the default unchecked; a non-Long or out-of-range value
        // throws IllegalStateException, e.g. "0" fails against the default minimum 1.
        val value = readSystemProp(propertyName) ?: return defaultValue
        val parsed = value.toLongOrNull()
            ?: error("System property '$propertyName' has unrecognized value '$value'")
        if (parsed < minValue || parsed > maxValue) {
            error("System property '$propertyName' should be in range $minValue..$maxValue, but is '$parsed'")
        }
        return parsed
    }

    @JvmStatic
    fun systemProp(propertyName: String, defaultValue: Int, minValue: Int = 1, maxValue: Int = Int.MAX_VALUE): Int =
        systemProp(propertyName, defaultValue.toLong(), minValue.toLong(), maxValue.toLong()).toInt()

    @JvmStatic
    fun  getHeytapOuid(context: Context): String{
        if(!initialized){
            throw RuntimeException("SDK Need Init First!")
        }
        val helper = HeytapOpenIdHolder.Instance.helper
        val applicationContext = context.applicationContext
        // Callers are serialized on the helper, so only one binds and waits at a time.
        synchronized(helper) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw IllegalStateException("Cannot run on MainThread")
            }
            if (helper.service == null) {
                val intent = Intent()
                intent.component = ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService")
                intent.action = "action.com.heytap.openid.OPEN_ID_SERVICE"
                if (applicationContext.bindService(intent, helper.connection, Context.BIND_AUTO_CREATE)) {
                    // Wait until the service connection signals the lock or the timeout passes.
                    synchronized(helper.lock) {
                        // wait(3000) returns on notify or after three seconds; the service is
                        // checked again below either way.
                        try {
                            (helper.lock as java.lang.Object).wait(3000L)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                            Thread.currentThread().interrupt()
                        }
                    }
                }
                if (helper.service == null) {
                    // An unconnected service, or a RemoteException below, yields an empty string
                    // instead of an error.
                    return ""
                }
            }
            return try {
                helper.getId(applicationContext, "OUID")
            } catch (e: RemoteException) {
                e.printStackTrace()
                ""
            }
        }
    }

    /** Replaces every occurrence of [old] with [newValue]; a limit of -1 means no limit. */
    @JvmStatic
    fun String?.replaceLimited(old: String?, newValue: String?): String? {
        // Null or empty text or search, or a null replacement, returns the receiver unchanged;
        // "a-b-c" with "-" and "+" gives "a+b+c".
        if (isNullOrEmpty(this) || isNullOrEmpty(old) || newValue == null) return this
        val text: String = this!!
        val search: String = old!!

        var searchIndex = 0
        var index = text.indexOf(search, searchIndex)
        if (index == -1) return this

        val replaceLength = search.length
        val addition = newValue.length - replaceLength
        val result = StringBuilder(text.length + (if (addition < 0) 0 else addition) * 16)
        var limit = -1
        while (index != -1) {
            result.append(text, searchIndex, index)
            result.append(newValue)
            searchIndex = index + replaceLength

            // Starting at -1 the counter only grows more negative within any string length, so
            // every match is replaced.
            if (--limit == 0) break
            index = text.indexOf(search, searchIndex)
        }

        result.append(text, searchIndex, text.length)
        return result.toString()
    }

    /**
     * Two lowercase hex digits per byte, high nibble first: [0x0A, -1] gives "0aff"; null gives
     * null.
     */
    @JvmStatic
    fun ByteArray?.bytesToHex() = if (this == null)null else StringBuilder(this.size * 2).also { s ->
        for (i in this) s.append(Character.forDigit(i.toInt().and(0xf0).shr(4), 16)).append(
            Character.forDigit(i.toInt().and(0x0f), 16))
    }.toString()

    /**
     * Returns 1 when the low 8 bits of left and right agree, else 0: ORing diff shifted by 0..7
     * moves any differing bit into bit 0, which is then inverted; 5 and 5 give 1, 5 and 4 give 0.
     */
    @JvmStatic
    fun constantTimeIntEquals(left:Int,right:Int)= ((left.xor(right).let{ diff ->
                    (0 until 8).fold(0) { acc, shift -> acc or (diff shr shift) } }).xor(0x01))and 0x01
    /**
     * Compares indices 0..31 only, ORing all XORs with no early exit; 1 means those 32 bytes
     * match, and a shorter array throws ArrayIndexOutOfBoundsException.
     */
    @JvmStatic
    fun constantTimeArrayEquals(left:ByteArray,right:ByteArray)= ((0..31).map{ left[it].toInt().xor( right[it].toInt()) }.reduce { acc, value -> acc or value }).let{  constantTimeIntEquals(it,0)}

    @JvmStatic
    fun isNullOrEmpty(charSequence: CharSequence?): Boolean {
        return charSequence == null || charSequence.isEmpty()
    }

    @JvmStatic
    fun hexToBytes(hexString: String): ByteArray {
        // 创建一个字节数组，长度是十六进制字符串长度除以2（因为每个字节由两个十六进制字符表示）
        val bytes = ByteArray(hexString.length / 2)

        // 遍历十六进制字符串，每两个字符转换为一个字节
        for (i in 0 until hexString.length step 2) {
            // Each character pair becomes one byte, so "0aff" gives [10, -1]; an odd length throws
            // an index exception.
            bytes[i / 2] = ((Character.digit(hexString[i], 16) shl 4) + Character.digit(hexString[i + 1], 16)).toByte()
        }

        return bytes
    }

    @JvmStatic
    @OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
    fun <R, T> startCoroutine(block: Function2<R, Continuation<T>, Any?>, receiver: R, completion: Continuation<T>) {
        try {
            (block as suspend R.() -> T).createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit))
        } catch (e: Throwable) {
            completion.resumeWith(Result.failure(e))
        }
    }

    @JvmStatic
    fun <T,R> runSuspendBlock(coroutine:AbstractCoroutine<in T>,receiver:R,block:Function2<R,Continuation<T>,Any?>): Any? {
            val coroutineSuspended:Any = COROUTINE_SUSPENDED
            coroutine.attachToParent()
            val result = try {
                // The block runs on the caller's thread with the coroutine as its continuation; a
                // throw becomes CompletedExceptionally.
                block.invoke(receiver, coroutine)
            } catch (e: Throwable) {
                CompletedExceptionally(e)
            }

            return if (result === coroutineSuspended)
                coroutineSuspended
            else {
                // Without suspension, makeResult completes the coroutine; a failure is rethrown as
                // its cause, and a success is returned unboxed.
                val r = coroutine.makeResult(result)
                // A result still waiting for children is reported to the caller as suspension.
                if (r === COMPLETING_WAITING_CHILDREN)
                    coroutineSuspended
                else {
                    if (r is CompletedExceptionally)
                        throw (r.cause)
                    else
                        r.unboxState()
                }
            }

    }

}
