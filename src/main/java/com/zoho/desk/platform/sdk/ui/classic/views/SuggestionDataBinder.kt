package com.zoho.desk.platform.sdk.ui.classic.views

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItem
import com.zoho.desk.platform.sdk.ui.classic.autocomplete.AutoSuggestTextView

/**
 * Binds suggestion data to the suggestion text view.
 *
 * @property editText The suggestion text view to bind data to
 * @property text The suggestion text passed along with the data
 * @property item The suggestion item configuration
 */
internal class SuggestionDataBinder(
    val editText: AutoSuggestTextView,
    val text: String,
    val item: ZPItem
) : (ZPlatformViewData) -> Unit {

    /**
     * The text fixed at construction is passed on every call, so each bind of this binder reuses
     * the same suggestion text whatever the data holds.
     */
    override fun invoke(data: ZPlatformViewData) {
        editText.bindData(data, item, text)
    }
}
