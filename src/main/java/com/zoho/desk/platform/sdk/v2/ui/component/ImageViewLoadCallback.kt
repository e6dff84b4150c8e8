package com.zoho.desk.platform.sdk.v2.ui.component

import com.bumptech.glide.load.model.GlideUrl
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.ImageLoadListener
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import kotlin.jvm.internal.Ref

/**
 * For a zoomable image preview, which first shows the cached image: when that fails, the image is
 * loaded again from [glideUrl] bypassing the cache, with [renderCallback] following that load.
 * A shown image is handed straight to [renderCallback].
 */
internal class ImageViewLoadCallback(
    private val imageView: PlatformImageView,
    private val applied: Ref.BooleanRef,
    private val renderCallback: ImageLoadListener,
    private val glideUrl: GlideUrl?,
    private val item: ZPlatformUIProto.ZPItem,
    private val listener: ComponentListener,
    private val viewData: ObservableDataItem
) : ImageLoadListener {

    override fun onImageRendered() {
        renderCallback.onImageRendered()
    }

    override fun showFallbackImage() {
        imageView.retrieveFromCache = false
        imageView.activeRequest = null
        imageView.imageViewListener = renderCallback
        if (glideUrl == null) {
            renderCallback.showFallbackImage()
            return
        }
        imageView.glideUrl = glideUrl
        imageView.refreshImage()
    }
}
