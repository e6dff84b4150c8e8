/*
 * Sends each text value, including null, to onTextChange along with the component name and the
 * item key. If inputActionBridge is null, nothing is sent.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

/**
 * Forwards text changes of an input item to
 * [com.zoho.desk.platform.binder.core.action.ZPlatformInputActionBridge.onTextChange].
 */
class TextChangeCallback(
    private val componentListener: ComponentBindingState,
    private val componentName: String,
    private val item: ZPlatformUIProto.ZPItem
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        componentListener.inputActionBridge?.onTextChange(componentName, item.key, value)
    }
}
