/*
 * Carries the callback that should receive the content, as a WebViewCommand.
 */
package com.zoho.desk.platform.sdk.util

import android.webkit.ValueCallback

internal data class GetContent(val resultCallback: ValueCallback<*>) : WebViewCommand()
