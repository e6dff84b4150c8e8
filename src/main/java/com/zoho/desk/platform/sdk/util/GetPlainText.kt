/*
 * Carries the callback that should receive the plain text, as a WebViewCommand.
 */
package com.zoho.desk.platform.sdk.util

import android.webkit.ValueCallback

internal data class GetPlainText(val resultCallback: ValueCallback<*>) : WebViewCommand()
