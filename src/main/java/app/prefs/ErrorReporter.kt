/*
 * Passes exceptions and plain messages on to the logging calls in ViewUtils.
 */
package app.prefs

import com.zoho.support.util.ViewUtils

object ErrorReporter {
    fun reportException(exception: Exception) { ViewUtils.logError(exception) }
    fun reportMessage(message: String) { ViewUtils.writeLog(message) }
}
