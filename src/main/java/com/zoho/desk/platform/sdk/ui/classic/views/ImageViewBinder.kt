/*
 * Adapts ImageViewHelper.bindImage to a one-argument function of view data. The view, item and
 * binding state are fixed at construction, so each call supplies only the data, which may be null.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import android.widget.ImageView
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

class ImageViewBinder(
    private val imageView: ImageView,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentBindingState
) : (ZPlatformViewData?) -> Unit {
    override fun invoke(data: ZPlatformViewData?) {
        ImageViewHelper.bindImage(imageView, data, item, componentListener)
    }
}
