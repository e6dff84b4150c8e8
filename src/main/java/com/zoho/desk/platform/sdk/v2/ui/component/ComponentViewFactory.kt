/*
 * Builds the input view for one text-type item, adds it to the parent, and wires it to the item's
 * observable data. Date, date-time and time picker inputs get a plain TextView. Every other input
 * type gets an editable field: an AutoCompleteView when suggestions are enabled, otherwise an
 * EditText. After the view is added, an initial bind runs, and bindView then registers setter
 * objects from this package so later data changes reach the view. prepareData is called last, once
 * all those callbacks are registered.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.chip.ChipGroup
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.createViewLayoutParams
import com.zoho.desk.platform.sdk.ui.classic.setMaxLength
import com.zoho.desk.platform.sdk.v2.ui.component.autocomplete.AutoCompleteView
import com.zoho.desk.platform.sdk.v2.ui.component.util.DateChangeHandler
import com.zoho.desk.platform.sdk.v2.ui.component.util.attachDateClickListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.ZPViewGenerationData
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindEditTextItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindTextInput
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindTextViewItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.disableClipboardCopy

/**
 * Builds the text input view for the item, adds it to the parent and binds it to its data item.
 */
internal fun createView(
    viewGenerationData: ZPViewGenerationData
) {
    val parent = viewGenerationData.parent
    val item = viewGenerationData.item
    val prepareData = viewGenerationData.prepareData
    val componentListener = viewGenerationData.componentListener
    val context = parent.context
    // The data item is fetched once and then shared by the date click listener, the initial bind,
    // bindView and prepareData.
    val dataItem = componentListener.viewDataProvider.invoke(item)
    // Picker input types produce a TextView that can't be edited; the else branch produces an
    // editable field.
    val view: TextView = when (item.input.inputType) {
        ZPlatformUIProto.ZPInputType.datePicker, ZPlatformUIProto.ZPInputType.dateTimePicker, ZPlatformUIProto.ZPInputType.timePicker -> {
            val textView = TextView(context)
            // The id comes from the key's hashCode, so the same key yields the same id each time
            // the view is rebuilt.
            textView.id = item.key.hashCode()
            textView.layoutParams = textView.createViewLayoutParams(item.itemSizeAttribute, parent)
            // The tag holds the component listener, the same value that TextViewTagSetter assigns
            // later.
            textView.tag = componentListener
            // Only the first onTextChange action is used; with none, no date click listener is
            // attached.
            val onTextChangedAction =
                item.actionsList.firstOrNull { it.uiActionType == ZPlatformUIProto.ZPAction.ZPActionType.onTextChange }
            // timePicker is excluded here, so a time picker gets no click listener from this
            // branch even when an onTextChange action exists.
            if (onTextChangedAction != null && (item.input.inputType == ZPlatformUIProto.ZPInputType.datePicker || item.input.inputType == ZPlatformUIProto.ZPInputType.dateTimePicker)) {
                textView.attachDateClickListener(
                    item, componentListener, dataItem,
                    DateChangeHandler(componentListener, onTextChangedAction)
                )
            }

            textView.bindTextInput(item, componentListener)

            textView
        }
        else -> {
            // Both branches assign this through also, so the EditText-only disableClipboardCopy
            // call below compiles while viewToHandleText stays typed as TextView.
            val textInputEditText: EditText
            val viewToHandleText: TextView = if (item.style.textStyle.enableSuggestions) {
                AutoCompleteView(viewGenerationData).also {
                    textInputEditText = it
                }
            } else {
                EditText(context).also {
                    textInputEditText = it
                }
            }
            viewToHandleText.id = item.key.hashCode()
            viewToHandleText.layoutParams = viewToHandleText.createViewLayoutParams(item.itemSizeAttribute, parent)
            viewToHandleText.tag = componentListener
            // The default background is replaced with a transparent one.
            viewToHandleText.setBackgroundResource(android.R.color.transparent)
            // For example, decimal maps to TYPE_CLASS_NUMBER or TYPE_NUMBER_FLAG_DECIMAL, which
            // allows a decimal point. Currency and percent share the phone keyboard class, and any
            // unlisted type falls back to text with sentence capitalisation.
            viewToHandleText.inputType = when(item.input.inputType) {
                ZPlatformUIProto.ZPInputType.number -> InputType.TYPE_CLASS_NUMBER
                ZPlatformUIProto.ZPInputType.decimal -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                ZPlatformUIProto.ZPInputType.phone,
                ZPlatformUIProto.ZPInputType.currency,
                ZPlatformUIProto.ZPInputType.percent -> InputType.TYPE_CLASS_PHONE
                ZPlatformUIProto.ZPInputType.email -> InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
                ZPlatformUIProto.ZPInputType.web -> InputType.TYPE_TEXT_VARIATION_URI or InputType.TYPE_CLASS_TEXT
                else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            }

            textInputEditText.disableClipboardCopy(componentListener)
            viewToHandleText.bindTextInput(item, componentListener)
            viewToHandleText
        }
    }

    parent.addView(view)
    // When the container sits inside a ChipGroup, the suggestion dropdown is anchored to the
    // container's parent. This happens only if that parent has an id, because dropDownAnchor takes
    // a view id.
    if (view is AutoCompleteView && parent.parent is ChipGroup) {
        val parent = parent.parent as View
        if (parent.id != View.NO_ID) {
            view.dropDownAnchor = parent.id
        }
    }

    // AutoCompleteView and EditText both pass the is EditText check, so only the picker TextViews
    // reach bindTextViewItem.
    if (view is EditText) {
        bindEditTextItem(view, item, dataItem, componentListener)
    } else {
        bindTextViewItem(view, item, dataItem, componentListener)
    }

    // Every setter wraps the same view. The coroutine scope comes from the component listener, so
    // the binding follows the listener's lifecycle.
    dataItem.bindView(view, lifecycleScope = componentListener.lifecycleScope,
        visibilitySetter = TextViewVisibilitySetter(view),
        enabledSetter = TextViewEnabledSetter(view),
        itemNotifier = TextViewItemBinder(view, item, dataItem, componentListener),
        tagSetter = TextViewContextTagger(view),
        accessibilityHandler = TextViewAccessibilityHandler(view, componentListener),
        hintSetter = TextViewHintHandler(view),
        bindingHandler = TextViewBindingHandler(view, item, dataItem, componentListener),
        textSetter = {
            val currentText = view.text.toString()
            val newText = it?.toString() ?: ""
            if (currentText != newText) {
                // Text is assigned only when its string form differs, with null compared as "".
                // Re-assigning identical text to an EditText would move the cursor and fire text
                // watchers on every update.
                view.text = it
            }
        },
        maxLengthSetter = {
            view.setMaxLength(it)
        },
        viewStyleListBinder = AutoCompleteListBinder(view))
    // This runs after bindView, so every view callback is already registered when prepareData
    // receives the data item.
    prepareData.invoke(dataItem)
}
