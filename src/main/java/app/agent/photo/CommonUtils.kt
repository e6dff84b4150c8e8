package app.agent.photo

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object CommonUtils {
    fun getScope(): CoroutineScope = scope

    fun readFileBytes(path: String): ByteArray {
        return File(path).readBytes()
    }

    fun isoTimestamp(): String {
        return isoDateFormat.format(Date())
    }

    /**
     * Returns the receiver itself, with no copy.
     */
    fun ByteArray.toBytes(): ByteArray {
        return this
    }

    fun <T> T.toImmutableList(): T {
        return this
    }

    private val scope = MainScope()
    /**
     * The pattern ends in a literal 'Z', so the formatter is pinned to UTC to keep that suffix true.
     */
    private val isoDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
}
