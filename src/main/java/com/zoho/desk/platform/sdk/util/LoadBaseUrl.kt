/*
 * Carries the base URL string to load, as a WebViewCommand.
 */
package com.zoho.desk.platform.sdk.util

internal data class LoadBaseUrl(val url: String) : WebViewCommand()
