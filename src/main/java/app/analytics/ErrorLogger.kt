/*
 * Hands a caught exception to ViewUtils.logError for recording.
 */
package app.analytics

import com.zoho.support.util.ViewUtils

object ErrorLogger {
    fun logException(exception: Exception) {
        ViewUtils.logError(exception)
    }
}
