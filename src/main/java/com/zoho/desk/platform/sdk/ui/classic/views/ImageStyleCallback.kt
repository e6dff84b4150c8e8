package com.zoho.desk.platform.sdk.ui.classic.views

import android.widget.ImageView
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyImageStyle

/**
 * Applies a resolved item style to an image, icon or avatar view, with the view data captured at
 * construction.
 */
class ImageStyleCallback(
    private val view: ImageView,
    private val data: ZPlatformViewData?,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentBindingState
) : (ZPlatformUIProto.ZPItemStyle) -> Unit {
    override fun invoke(style: ZPlatformUIProto.ZPItemStyle) {
        view.applyImageStyle(item, componentListener, style, data)
    }
}
