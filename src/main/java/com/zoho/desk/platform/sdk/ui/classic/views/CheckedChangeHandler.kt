/*
 * Forwards each checked-state change, with its record id and item key, to the input action bridge,
 * and does nothing when that bridge is null.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

internal class CheckedChangeHandler(
    private val componentListener: ComponentBindingState,
    private val recordId: String,
    private val itemKey: String
) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        componentListener.inputActionBridge?.onCheckedChange(recordId, itemKey, isChecked)
    }
}
