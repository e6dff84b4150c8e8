/*
 * Gives the package static error and debug logging calls that other classes send messages through.
 */
package com.zoho.accounts.externalportal;

class Log {

	static void logError(String message) {
	}

	static void logDebug(String message) {
	}

}
