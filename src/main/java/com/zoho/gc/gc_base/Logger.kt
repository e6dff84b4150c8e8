package com.zoho.gc.gc_base

import android.text.TextUtils

object Logger {
	var isLogsEnabled: Boolean = false

	/**
	 * Returns the same object, so Logger() and Logger share one isLogsEnabled flag.
	 */
	operator fun invoke(): Logger {
		return this
	}

	/**
	 * Accepts a message for logging; only a non-empty message is handled, and only while logging is enabled.
	 *
	 * @param message for logging
	 */
	fun checkAndLogMessage(message: String?) {
		if (isLogsEnabled) {
			if (!TextUtils.isEmpty(message)) {
				message!!
			}
		}
	}
}
