/*
 * Wraps the given string callback in GetPlainText and suspends while emitting it on viewDataFlow.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import android.webkit.ValueCallback
import com.zoho.desk.platform.sdk.util.GetPlainText

internal suspend fun ScreenViewModel2.callbackDispatchJob(valueCallback: ValueCallback<String>) {
    viewDataFlow.emit(GetPlainText(valueCallback))
}
