/*
 * logException rethrows a non-null throwable only while the private loggingEnabled flag is true;
 * otherwise it returns.
 */
package app.logging

object Logger2 {

  private var loggingEnabled = false

  fun logError(message: String, throwable: Throwable?) {
  }

  fun logException(message: String, throwable: Throwable?) {
    if (loggingEnabled) {
      throw throwable ?: return
    }
  }

  fun logDebug(message: String) {
  }

}
