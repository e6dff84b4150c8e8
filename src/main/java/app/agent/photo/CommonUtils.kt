/*
 * Shared singleton helpers: a main-thread coroutine scope, an IO scope for work nobody waits on,
 * whole-file reads, UTC ISO-8601 timestamps, and generic functions that hand their argument back
 * unchanged.
 */
package app.agent.photo

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object CommonUtils {
    fun getScope(): CoroutineScope = scope

    /**
     * Loads the whole file into memory; a missing or unreadable path throws from readBytes.
     */
    fun readFileBytes(path: String): ByteArray {
        return File(path).readBytes()
    }

    fun isoTimestamp(): String {
        // The lock is needed because SimpleDateFormat keeps mutable state and is not thread-safe.
        return synchronized(isoDateFormat) { isoDateFormat.format(Date()) }
    }

    /**
     * Returns the bytes themselves, with no copy.
     */
    fun toBytes(bytes: ByteArray): ByteArray {
        return bytes
    }

    /**
     * Returns the receiver itself, whatever its type.
     */
    fun <T> T.toImmutableList(): T {
        return this
    }

    /** Hands a callback argument on unchanged. */
    fun <T> identity(value: T): T = value

    fun <T> wrap(value: T): T = value

    fun <T> callbackValue(value: T): T = value

    fun <T> freeze(value: T): T = value

    /** Scope for background writes that the caller does not wait for. */
    fun backgroundScope(): CoroutineScope = ioScope

    private val ioScope = CoroutineScope(Dispatchers.IO)

    @get:JvmName("mainScope")
    val scope = MainScope()
    private val isoDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
}
