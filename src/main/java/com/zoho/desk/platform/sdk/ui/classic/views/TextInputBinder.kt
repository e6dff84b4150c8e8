/*
 * Builds a Material TextInputLayout around a TextInputEditText with no background for one UI item
 * and binds it to provider data. bindTextInput creates and attaches both views, then either makes
 * the field a non-editable tap target for picker inputs or attaches text, submit and focus
 * callbacks. After that it sets up date handling and calls bindInputData for the initial value.
 * bindInputData applies style, hint, icons, text, length limit and accessibility.
 * TextInputDataCallback, registered last through the action tag, receives the same views, item and
 * record id for later data.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyAccessibility
import com.zoho.desk.platform.sdk.ui.classic.applyItemStyle
import com.zoho.desk.platform.sdk.ui.classic.bindActions
import com.zoho.desk.platform.sdk.ui.classic.bindTextField
import com.zoho.desk.platform.sdk.ui.classic.createViewLayoutParams
import com.zoho.desk.platform.sdk.ui.classic.hasTapAction
import com.zoho.desk.platform.sdk.ui.classic.setActionTag
import com.zoho.desk.platform.sdk.ui.classic.setMaxLength

/**
 * TextInputLayout binding functions for Classic views.
 */
object TextInputBinder {
    @JvmStatic
    fun bindTextInput(item: ZPlatformUIProto.ZPItem,parent: ViewGroup, recordId:String, provider: (String) -> ZPlatformViewData?, componentListener: ComponentBindingState) {

        val context = parent.context
        val textInputLayout = TextInputLayout(context).apply {
            // The wrapper always fills the parent's width and wraps its height, while the inner
            // field is sized from the item's size attributes against the parent.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // Create clean TextInputEditText without Material Design defaults
        val editText = TextInputEditText(
            context
        ).apply {
            layoutParams = this.createViewLayoutParams(
                item.itemSizeAttribute,
                parent
            )

            // With no background of its own, the field is decorated only by the surrounding
            // TextInputLayout.
            background = null

            inputType = mapInputType(item.input.inputType)
        }

        // The field must go into the layout before the layout joins the parent, since
        // TextInputLayout adopts an added EditText as its edit text.
        textInputLayout.addView(editText)

        parent.addView(textInputLayout)

        // Fetched once by item key and shared by date setup and the initial bind; it may be null.
        val data = provider(item.key)

        when (item.input.inputType) {
                // Picker fields take no focus, clicks or cursor, so the keyboard never opens for
                // them; the item's actions are bound instead, with vibration taken from the app's
                // accessibility configuration.
                ZPlatformUIProto.ZPInputType.picker -> {
                    editText.apply {
                        isFocusable = false
                        isFocusableInTouchMode = false
                        isClickable = false
                        isCursorVisible = false
                    }

                    // Bind the item's actions to the picker
                    editText.bindActions(item.actionsList,ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId).accessibility.enableVibration)
                }
                else -> {
                    // All other input types, including null, bind as a text field
                    editText.bindTextField(
                        item.input.returnType,
                        TextChangeCallback(componentListener, recordId, item),
                        TextSubmitCallback(componentListener, recordId, item),
                        FocusChangeCallback(componentListener, recordId, item)
                    )
                }
            }

        // Date setup runs after either branch, with the same provider data.
        editText.setupDateField(item, recordId, item.key, componentListener, data)

        bindInputData(editText, textInputLayout, data, item, componentListener)

        // Set action tag for data callback refresh
        editText.setActionTag(
            item.key,
            componentListener,
            recordId,
            TextInputDataCallback(
                editText,
                item,
                recordId,
                componentListener,
                textInputLayout
            )
        )
    }

    /**
     * Applies one data value to the field and its layout. With null data only the item style and
     * accessibility are applied; hint, icons, text and length limit keep their current values.
     */
    @JvmStatic
    fun bindInputData(editText: TextInputEditText, inputLayout: TextInputLayout, data: ZPlatformViewData?, item: ZPlatformUIProto.ZPItem, componentListener: ComponentBindingState) {

        item.applyItemStyle(
            componentListener,
            data,
            TextInputStyleCallback(editText, inputLayout, data, item,componentListener)
        )

        data?.let { viewData ->
            viewData.dataValue?.placeHolderData?.let { inputLayout.hint = it }

            // Only a Drawable raw image becomes the start icon, any other raw type leaves the
            // start empty, and the placeholder icon always goes at the end; with no imageValue the
            // icons are left untouched.
            viewData.imageValue?.let { iconValue ->
                val drawable: Drawable? = when (val img = iconValue.rawData) {
                    is Drawable -> img
                    else -> null
                }

                editText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    /* startDrawable */ drawable,
                    /* topDrawable */ null,
                    /* endDrawable */ iconValue.placeHolderIcon,
                    /* bottomDrawable */ null
                )
            }

            // A missing data value calls setText(null), which shows empty text.
            editText.setText(viewData.dataValue?.data)
            editText.setMaxLength(viewData.maxCharacter)
        }

        // Accessibility is set on the layout rather than the inner field, and the tap-action flag
        // comes from the item.
        inputLayout.applyAccessibility(
            data?.accessibilityValue,
            ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId).accessibility,
            item.hasTapAction()
        )
    }
}
