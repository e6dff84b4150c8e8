/*
 * Refreshes an EditText when its item receives new data: the view's NavigationTag, when present,
 * is updated first so it holds the same data that bindTextValue then applies.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import android.widget.EditText
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.navigation.data.NavigationTag
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

internal class EditTextChangeHandler(
    private val editText: EditText,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentBindingState
) : (ZPlatformViewData?) -> Unit {
    override fun invoke(newData: ZPlatformViewData?) {
        // Keep the tag's data in sync with the new data
        editText.getTag()
            .let { it as? NavigationTag }
            ?.let { it.dataPair = newData to null }

        // Null data is passed through to bindTextValue as is.
        editText.bindTextValue(newData, item, componentListener, true)
    }
}
