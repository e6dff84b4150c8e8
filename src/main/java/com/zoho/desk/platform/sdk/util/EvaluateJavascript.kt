/*
 * Carries a script to evaluate and an optional callback for its result.
 */
package com.zoho.desk.platform.sdk.util

import android.webkit.ValueCallback

internal data class EvaluateJavascript(val script: String, val resultCallback: ValueCallback<*>?) : WebViewCommand()
