/*
 * Emits the page width and height as a DiffMove on uiStateFlow.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.DiffMove

suspend fun ScreenViewModel2.layoutMeasureJob(pageWidth: Int, pageHeight: Int) {
    uiStateFlow.emit(DiffMove(pageWidth, pageHeight))
}
