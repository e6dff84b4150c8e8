/*
 * Wraps the given string callback in GetContent and suspends while emitting it on viewDataFlow.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import android.webkit.ValueCallback
import com.zoho.desk.platform.sdk.util.GetContent

internal suspend fun ScreenViewModel2.callbackSendJob(valueCallback: ValueCallback<String>) {
    viewDataFlow.emit(GetContent(valueCallback))
}
