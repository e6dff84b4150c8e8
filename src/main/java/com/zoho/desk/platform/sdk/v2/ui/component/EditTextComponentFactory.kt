/*
 * Builds a multi-line EditText for a UI item, adds it to the parent and wires it to the item's
 * observable data. The item's input type picks the keyboard class, and clipboard copy and text
 * input are bound before the view is attached. After the first styling pass, nine binders are
 * registered through the data's bindView under the listener's lifecycle scope. prepareData runs
 * last, once the view is attached and every binder is in place.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.text.InputType
import android.widget.EditText
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.ui.classic.createViewLayoutParams
import com.zoho.desk.platform.sdk.v2.ui.component.util.ZPViewGenerationData
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindTextInput
import com.zoho.desk.platform.sdk.v2.ui.component.util.disableClipboardCopy
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindEditTextItem

fun createEditText(viewGenerationData: ZPViewGenerationData) {

    val (parent, item, prepareData, componentListener) = viewGenerationData
    val context = parent.context

    // The cast throws ClassCastException if the provider returns anything other than an
    // ObservableDataItem.
    val data = componentListener.viewDataProvider(item) as ObservableDataItem

    val etEditText = EditText(context).apply {
        id = item.key.hashCode() // Generate a unique ID
        layoutParams =
            createViewLayoutParams(item.itemSizeAttribute, parent)
        tag = componentListener
        isVerticalScrollBarEnabled = true
        isSingleLine = false
        setBackgroundResource(android.R.color.transparent)
        // Maps the item's input type to Android input flags. For example, email combines the text
        // class with the email-address variation, and any type not listed falls through to text
        // that capitalises sentences.
        val editTextType = when (item.input.inputType) {
            ZPlatformUIProto.ZPInputType.number -> {
                InputType.TYPE_CLASS_NUMBER
            }

            ZPlatformUIProto.ZPInputType.phone -> {
                InputType.TYPE_CLASS_PHONE
            }

            ZPlatformUIProto.ZPInputType.email -> {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }

            ZPlatformUIProto.ZPInputType.web -> {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            }

            ZPlatformUIProto.ZPInputType.decimal -> {
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }

            // Percent and currency get the same phone keyboard class as phone.
            ZPlatformUIProto.ZPInputType.percent,
            ZPlatformUIProto.ZPInputType.currency -> {
                InputType.TYPE_CLASS_PHONE
            }

            else -> {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            }
        }
        inputType = editTextType
        // Both helpers run inside apply, so they act on the new EditText before it is added to the
        // parent.
        disableClipboardCopy(componentListener)
        bindTextInput(item, componentListener)
    }
    parent.addView(etEditText)

    // Style
    bindEditTextItem(etEditText, item, data, componentListener)

    // The binder arguments are positional, so their order must match what bindView expects. The
    // linear layout factory passes the same first five kinds of binder in the same order.
    data.bindView(
        etEditText,
        componentListener.lifecycleScope,
        EditTextVisibilityBinder(etEditText),
        EditTextEnabledSetter(etEditText),
        EditTextItemBinder(etEditText, item, data, componentListener),
        EditTextTagSetter(etEditText),
        EditTextAccessibilityListener(etEditText, componentListener),
        EditTextHintSetter(etEditText),
        EditTextItemBinder2(etEditText, item, data, componentListener),
        EditTextTextSetter(etEditText),
        EditTextClassicStyler(etEditText)
    )

    prepareData(data)
}
