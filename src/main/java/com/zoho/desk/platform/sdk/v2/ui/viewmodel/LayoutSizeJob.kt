/*
 * Emits the page width and height as a DiffInsert on uiStateFlow.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.DiffInsert

suspend fun ScreenViewModel2.layoutSizeJob(pageWidth: Int, pageHeight: Int) {
    uiStateFlow.emit(DiffInsert(pageWidth, pageHeight))
}
