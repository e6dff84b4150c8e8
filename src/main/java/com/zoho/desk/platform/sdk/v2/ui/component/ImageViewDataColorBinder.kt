/*
 * Callback that redraws a PlatformImageView whenever an image source is emitted. Each call passes
 * the source, the stored item and listener, and the view data's color to bindImageViewState.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindImageViewState

class ImageViewDataColorBinder(
    private val imageView: PlatformImageView,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentListener,
    private val viewData: ObservableDataItem
) : (String?) -> Unit {

    override fun invoke(imageSource: String?) {
        bindImageViewState(
            imageView,
            item,
            componentListener,
            imageSource,
            viewData.dataColor
        )
    }
}
