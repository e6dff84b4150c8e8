/*
 * Emits a DiffDelete built from strength then pattern on the view model's itemEvents.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.sdk.util.DiffDelete

suspend fun HapticPulseAction(viewModel: ComponentViewModel, strength: Int, pattern: Int) {
    viewModel.itemEvents.emit(DiffDelete(strength, pattern))
}
