package com.zoho.desk.platform.sdk.ui.classic.views

import android.content.Context
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItem
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.autocomplete.AutoSuggestTextView
import com.zoho.desk.platform.sdk.ui.classic.createViewLayoutParams
import com.zoho.desk.platform.sdk.ui.classic.restrictClipboard
import com.zoho.desk.platform.sdk.ui.viewmodel.NavigationHandlerImpl

/**
 * Creates and configures suggestion text view.
 *
 * @receiver The suggestion item configuration
 * @param context The Android context
 * @param navigationHandler Handler for navigation
 * @param componentListener The component binding state for listeners
 * @return Configured AutoSuggestTextView instance
 */
internal fun ZPItem.createSuggestionEditText(
    context: Context,
    navigationHandler: NavigationHandlerImpl,
    componentListener: ComponentBindingState
): AutoSuggestTextView {

    val view = AutoSuggestTextView(context, navigationHandler, this, componentListener)

    view.layoutParams = view.createViewLayoutParams(itemSizeAttribute, null)

    // The item key is stored as the view tag, so the view can be looked up by key.
    view.tag = key
    view.setBackgroundResource(android.R.color.transparent)

    // A non-editable item disables the whole view, which stops focus and taps as well as typing.
    if (!style.textStyle.isEditable) {
        view.isEnabled = false
    }

    // The item's input type is mapped to Android input type flags before the clipboard restriction
    // is applied.
    view.inputType = mapInputType(input.inputType)

    view.restrictClipboard(componentListener)
    return view
}
