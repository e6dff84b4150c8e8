/*
 * Emits the width and height as a DiffUpdate on the component's itemEvents.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.DiffUpdate

suspend fun ComponentViewModel.viewportSizeJob(width: Int, height: Int) {
    itemEvents.emit(DiffUpdate(width, height))
}
