/*
 * Binds placeholder data to a floating action button. It hands the item style to applyItemStyle
 * with a FabStyleCallback built from the same placeholder data, then shows the placeholder icon.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyItemStyle

class FabPlaceholderCallback(
    private val fab: FloatingActionButton,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentBindingState
) : (ZPlatformViewData?) -> Unit {
    override fun invoke(placeholderData: ZPlatformViewData?) {
        item.applyItemStyle(componentListener, placeholderData, FabStyleCallback(fab, placeholderData, item, componentListener))
        // When placeholderData or its imageValue is null, null is passed, which clears any icon
        // the button showed.
        fab.setImageDrawable(placeholderData?.imageValue?.placeHolderIcon)
    }
}
