package com.zoho.desk.platform.sdk.ui.classic.views

import com.bumptech.glide.load.model.GlideUrl
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView
import kotlin.jvm.internal.Ref

/**
 * Receives what the utility bridge's downloadImage gives, a request with headers or a plain URL,
 * and loads it into the image view. Values of other types count as absent.
 */
class ImageDownloadCallback(
    private val imageView: PlatformImageView,
    private val isPreview: Boolean,
    private val imageListener: ImageLoadCallback,
    private val item: ZPlatformUIProto.ZPItem,
    private val data: ZPlatformViewData?,
    private val imageRendered: Ref.BooleanRef,
    private val viewContext: ComponentBindingState
) : (Any?, Any?) -> Unit {
    override fun invoke(request: Any?, url: Any?) {
        ImageUrlLoader(imageView, isPreview, imageListener, item, data, imageRendered, viewContext)
            .invoke(request as? GlideUrl, url as? String)
    }
}
