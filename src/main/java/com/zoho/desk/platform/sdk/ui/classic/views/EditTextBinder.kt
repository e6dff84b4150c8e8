/*
 * Builds a scrollable EditText with no visible background for one UI item and adds it to the
 * parent. It then wires the view in order: input listeners, clipboard restriction, the initial
 * value from the provider, and an action tag whose EditTextChangeHandler rebinds the text when new
 * data arrives. Finally the same provider data is stored in the view's NavigationTag, if the tag
 * is one, so the tag matches what was bound.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import android.view.ViewGroup
import android.widget.EditText
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.navigation.data.NavigationTag
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.createViewLayoutParams
import com.zoho.desk.platform.sdk.ui.classic.restrictClipboard
import com.zoho.desk.platform.sdk.ui.classic.setActionTag

internal object EditTextBinder {
    @JvmStatic
    fun bindEditText(item: ZPlatformUIProto.ZPItem, parent: ViewGroup, recordId:String, provider: (String) -> ZPlatformViewData?, componentListener: ComponentBindingState) {
        val context = parent.context
        val editText = EditText(
            context
        ).apply {
            layoutParams = this.createViewLayoutParams(
                item.itemSizeAttribute,
                parent
            )
            
            // Tag the view with the item key
            tag = item.key

            // A transparent color replaces the platform EditText background, so its default
            // underline is not drawn.
            setBackgroundResource(android.R.color.transparent)

            isVerticalScrollBarEnabled = true

            // Set input type based on item.input.inputType
            inputType = mapInputType(item.input.inputType)
        }

        parent.addView(editText)
        // The provider is queried by item key; a null result is passed on unchanged to the binder
        // and to the tag.
        val data = provider(item.key);

        editText.bindInputListeners(recordId, item.key, item, componentListener)

        editText.restrictClipboard(componentListener)
        
        // Apply initial data from UI provider
        editText.bindTextValue(data, item, componentListener, true)

        // Set action tag for data updates
        editText.setActionTag(
            item.key,
            componentListener,
            recordId,
            EditTextChangeHandler(
                editText = editText,
                item = item,
                componentListener = componentListener
            )
        )

        // The tag was set to item.key, a String, so this cast yields null and does nothing unless
        // a later step left a NavigationTag on the view; the pair's second half is set to null.
        editText.getTag().let { it as? NavigationTag}?.let { it.dataPair= data to null }
    }
}
