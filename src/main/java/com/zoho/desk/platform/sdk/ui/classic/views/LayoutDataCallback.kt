/*
 * Rebinds a LinearLayout whenever view data arrives. It calls ItemViewBinder.bindView, which
 * applies the item style and then accessibility.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import android.widget.LinearLayout
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

class LayoutDataCallback(
    private val layout: LinearLayout,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentBindingState
) : (ZPlatformViewData?) -> Unit {
    override fun invoke(viewData: ZPlatformViewData?) {
        // Null data is forwarded unchanged.
        ItemViewBinder.bindView(layout, viewData, item, componentListener)
    }
}
