/*
 * Forwards focus changes to the input action bridge, tagged with the component name and the item
 * key. If inputActionBridge is null, the change is dropped.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

class FocusChangeCallback(
    private val componentListener: ComponentBindingState,
    private val componentName: String,
    private val item: ZPlatformUIProto.ZPItem
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        componentListener.inputActionBridge?.onFocusChange(componentName, item.key, value)
    }
}
