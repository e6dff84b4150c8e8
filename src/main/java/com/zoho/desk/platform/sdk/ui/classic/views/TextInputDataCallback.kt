/*
 * Binds data to a Material text input in two steps: setupDateField prepares the edit text with the
 * label and item key, then TextInputBinder.bindInputData binds the same possibly null data across
 * the edit text and its TextInputLayout.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

class TextInputDataCallback(
    private val editText: TextInputEditText,
    private val item: ZPlatformUIProto.ZPItem,
    private val label: String,
    private val componentListener: ComponentBindingState,
    private val layout: TextInputLayout
) : (ZPlatformViewData?) -> Unit {
    override fun invoke(viewData: ZPlatformViewData?) {
        editText.setupDateField(item, label, item.key, componentListener, viewData)
        TextInputBinder.bindInputData(editText, layout, viewData, item, componentListener)
    }
}
