package com.zoho.desk.platform.sdk.v2.ui.viewmodel

/**
 * Sends Unit as a bare signal. The event carries no payload.
 */
internal suspend fun ScreenViewModel2.refreshSignalJob() {
    listRefreshFlow.send(Unit)
}
