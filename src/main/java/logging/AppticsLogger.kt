package logging

import android.util.Log

/**
 * The log of the analytics and crash reporting SDK (also imported as ZennonixLogger). Messages go
 * to logcat only while isEnabled is on; it is off until the SDK turns its logging on.
 */
object AppticsLogger {

    private const val TAG = "Zennonix"

    @JvmStatic
    var isEnabled = false

    @JvmStatic
    fun log(message: String) {
        if (isEnabled) Log.d(TAG, message)
    }

    @JvmStatic
    fun debug(message: String) = log(message)

    @JvmStatic
    fun d(message: String) = log(message)

    @JvmStatic
    fun v(message: String) {
        if (isEnabled) Log.v(TAG, message)
    }

    @JvmStatic
    fun info(message: String) {
        if (isEnabled) Log.i(TAG, message)
    }

    @JvmStatic
    @JvmOverloads
    fun error(message: String, throwable: Throwable? = null) {
        if (isEnabled) Log.e(TAG, message, throwable)
    }

    @JvmStatic
    fun logError(tag: String, throwable: Throwable?) {
        if (isEnabled) Log.e(tag, throwable?.message ?: "", throwable)
    }
}
