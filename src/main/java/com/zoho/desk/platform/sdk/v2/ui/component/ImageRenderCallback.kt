package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.ImageLoadListener
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindImageViewState
import kotlin.jvm.internal.Ref

/**
 * Follows the URL load of an image item: once the image shows, the rendered-state style applies
 * (unless a state was applied already); when it fails, the item's icon shows instead.
 */
internal class ImageRenderCallback(
    private val applied: Ref.BooleanRef,
    private val imageView: PlatformImageView,
    private val value: ZPDataItem.ZPImageValue?,
    private val item: ZPlatformUIProto.ZPItem,
    private val listener: ComponentListener,
    private val viewData: ObservableDataItem
) : ImageLoadListener {

    override fun onImageRendered() {
        if (!applied.element) {
            bindImageViewState(imageView, item, listener, "ZPlatformOnImageRendered", viewData.dataColor)
            applied.element = true
        }
        imageView.imageViewListener = null
    }

    override fun showFallbackImage() {
        imageView.imageViewListener = null
        // With a drawable of its own the item keeps it; otherwise its icon is drawn.
        if (value?.drawable == null && !applied.element) {
            IconRenderer.renderIcon(imageView, item, listener, viewData)
            imageView.refreshImage()
        }
    }
}
