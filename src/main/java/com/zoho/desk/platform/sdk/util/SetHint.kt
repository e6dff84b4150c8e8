/*
 * Carries the hint text to show, as a WebViewCommand.
 */
package com.zoho.desk.platform.sdk.util

internal data class SetHint(val hint: String) : WebViewCommand()
