/*
 * Style callback for group containers. Each incoming style goes to applyGroupStyle together with
 * the stored item, binding state and view data.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import android.view.ViewGroup
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyGroupStyle

/**
 * Delegates [ZPlatformUIProto.ZPItemStyle] updates on [container] to [applyGroupStyle].
 */
class ItemStyleCallback(
    private val container: ViewGroup,
    private val viewData: ZPlatformViewData?,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentBindingState
) : (ZPlatformUIProto.ZPItemStyle) -> Unit {
    override fun invoke(style: ZPlatformUIProto.ZPItemStyle) {
        // viewData is the value captured when this callback was built. It is not read fresh at
        // invoke time.
        container.applyGroupStyle(item, componentListener, style, viewData)
    }
}
