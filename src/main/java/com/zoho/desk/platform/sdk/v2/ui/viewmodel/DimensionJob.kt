/*
 * Emits the page width and height as a DiffDelete on uiStateFlow.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.DiffDelete

suspend fun ScreenViewModel2.dimensionJob(pageWidth: Int, pageHeight: Int) {
    uiStateFlow.emit(DiffDelete(pageWidth, pageHeight))
}
