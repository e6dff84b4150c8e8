/*
 * Forwards each text change with fixed component and field names to the input bridge. With no
 * bridge, nothing is sent and Unit is returned.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

class TextChangeListener(
    private val componentListener: ComponentBindingState,
    private val componentName: String,
    private val fieldName: String,
) : (String?) -> Unit {
    override fun invoke(text: String?) =
        componentListener.inputActionBridge?.onTextChange(componentName, fieldName, text) ?: Unit
}
