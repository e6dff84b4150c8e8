/*
 * Forwards text changes with fixed component and field names to the input bridge. Unlike
 * TextChangeListener, the binding state may itself be null, and then nothing is sent.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import com.zoho.desk.platform.binder.core.action.ZPlatformInputActionBridge
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

class TextChangeNotifier(
    private val componentListener: ComponentBindingState?,
    private val componentName: String,
    private val fieldName: String
) : (String?) -> Unit {
    override fun invoke(text: String?) {
        componentListener?.inputActionBridge?.onTextChange(
            componentName,
            fieldName,
            text
        )
    }
}
