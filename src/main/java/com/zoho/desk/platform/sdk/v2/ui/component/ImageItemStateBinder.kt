package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.ImageView
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindImageViewItem

/** Restyles the image when its data colour changes; the colour is read from the view data. */
internal class ImageItemStateBinder(
    private val imageView: ImageView,
    private val item: ZPlatformUIProto.ZPItem,
    private val viewData: ObservableDataItem,
    private val componentListener: ComponentListener
) : (Int?) -> Unit {
    override fun invoke(dataColor: Int?) {
        bindImageViewItem(imageView, item, viewData, componentListener)
    }
}
