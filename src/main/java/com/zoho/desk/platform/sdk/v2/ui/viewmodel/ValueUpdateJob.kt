/*
 * Emits the given interface object and its name as AddJavascriptInterface on viewDataFlow.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.AddJavascriptInterface

internal suspend fun ScreenViewModel2.valueUpdateJob(jsInterface: Any, name: String) {
    viewDataFlow.emit(AddJavascriptInterface(jsInterface, name))
}
