/*
 * Stores one focus direction so that a later emit() call sends it into the screen view model's
 * hint flow.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.binder.core.data.ZPFocusDirection

class EmitFocusDirection(
    private val viewModel: ScreenViewModel2,
    private val direction: ZPFocusDirection,
) {
    suspend fun emit() = viewModel.hintFlow.emit(direction)
}
