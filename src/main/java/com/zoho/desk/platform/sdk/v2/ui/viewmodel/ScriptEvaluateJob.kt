/*
 * Emits the script and its result callback, which may be null, as EvaluateJavascript on
 * viewDataFlow.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import android.webkit.ValueCallback
import com.zoho.desk.platform.sdk.util.EvaluateJavascript

internal suspend fun ScreenViewModel2.scriptEvaluateJob(script: String, valueCallback: ValueCallback<String>?) {
    viewDataFlow.emit(EvaluateJavascript(script, valueCallback))
}
