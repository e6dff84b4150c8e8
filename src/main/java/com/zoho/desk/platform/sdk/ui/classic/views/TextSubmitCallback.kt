/*
 * Sends a submitted text value, possibly null, to onTextSubmit with the component name and the
 * item key. A null inputActionBridge drops it.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

class TextSubmitCallback(
    private val componentListener: ComponentBindingState,
    private val componentName: String,
    private val item: ZPlatformUIProto.ZPItem
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        componentListener.inputActionBridge?.onTextSubmit(componentName, item.key, value)
    }
}
