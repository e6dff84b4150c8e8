/*
 * Stores a pair of image sources on the image view, picks its listener and starts a refresh. A
 * zoomable view with useCustomListener gets a new ImageRenderCallback, which carries the same URLs
 * and the shared styleChanged flag so it can retry them. Every other view gets defaultListener.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView
import kotlin.jvm.internal.Ref
import com.bumptech.glide.load.model.GlideUrl

class ImageUrlLoader(
    private val imageView: PlatformImageView,
    private val useCustomListener: Boolean,
    private val defaultListener: ImageLoadCallback,
    private val item: ZPlatformUIProto.ZPItem,
    private val data: ZPlatformViewData?,
    private val styleChanged: Ref.BooleanRef,
    private val componentListener: ComponentBindingState
) : (GlideUrl?, String?) -> Unit {
    override fun invoke(glideUrl: GlideUrl?, photoUrl: String?) {
        imageView.glideUrl = glideUrl
        imageView.photoUrl = photoUrl
        if (imageView.zoomable && useCustomListener) {
            imageView.imageViewListener = ImageRenderCallback(
                imageView,
                item,
                data,
                styleChanged,
                componentListener,
                defaultListener,
                glideUrl,
                photoUrl
            )
        } else {
            imageView.imageViewListener = defaultListener
        }
        // The listener is assigned before this refresh, so the load started here reports to it.
        imageView.refreshImage()
    }
}
