package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.DiffDelete

/**
 * Page size travels to uiStateFlow wrapped as DiffDelete. The send may suspend.
 */
internal suspend fun ScreenViewModel2.dimensionJob(pageWidth: Int, pageHeight: Int) {
    uiStateFlow.send(DiffDelete(pageWidth, pageHeight))
}
