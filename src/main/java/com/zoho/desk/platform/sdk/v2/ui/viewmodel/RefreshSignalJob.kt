/*
 * Sends a bare Unit signal on listRefreshFlow; the value carries no data.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

suspend fun ScreenViewModel2.refreshSignalJob() {
    listRefreshFlow.emit(Unit)
}
