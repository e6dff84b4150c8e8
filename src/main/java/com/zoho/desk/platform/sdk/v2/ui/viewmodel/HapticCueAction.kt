/*
 * Emits a DiffInsert built from strength then pattern on the view model's itemEvents.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.DiffInsert

suspend fun HapticCueAction(viewModel: ComponentViewModel, strength: Int, pattern: Int) {
    viewModel.itemEvents.emit(DiffInsert(strength, pattern))
}
