/*
 * Renders one image value into a PlatformImageView. It resets the view, sets placeholders, applies
 * an inline bitmap or uri, adjusts settings for image-preview screens, and then either loads a URL
 * through Glide or falls back to an icon. A shared boolean reference records whether a
 * rendered-state style has been applied. That flag makes the state binding run at most once here
 * and decides whether the icon fallback runs. The same reference goes to the load callbacks, so
 * URL loads see and update the same flag.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import kotlin.jvm.internal.Ref
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindImageViewState

/**
 * Applies image data (bitmap / uri / URL with headers) to a [PlatformImageView] and drives the
 * [ImageRenderCallback] + icon fallback wiring.
 */
internal class ImageRenderer(
    private val imageView: PlatformImageView,
    private val item: ZPlatformUIProto.ZPItem,
    private val listener: ComponentListener,
    private val viewData: ObservableDataItem
) : (ZPDataItem.ZPImageValue?) -> Unit {

    override fun invoke(value: ZPDataItem.ZPImageValue?) {
        // The reset comes first so that none of the settings applied below are undone by it.
        imageView.reset()
        // Shared with the callbacks; a conditional value counts as an already applied state.
        val applied = Ref.BooleanRef()
        applied.element = viewData.conditionalValue != null
        imageView.placeHolderText = viewData.placeholder
        imageView.placeHolderDrawable = value?.drawable

        value?.bitmap?.let {
            // Only the first inline source binds the rendered state. For example, a value with
            // both a bitmap and a uri binds once for the bitmap, sets the flag, and then sets the
            // uri without binding again.
            if(!applied.element) {
                bindImageViewState(
                    imageView, item, listener, "ZPlatformOnImageRendered", viewData.dataColor
                )
                applied.element = true
            }
            imageView.bitmap = it
        }
        value?.uri?.let {
            if(!applied.element) {
                bindImageViewState(
                    imageView, item, listener, "ZPlatformOnImageRendered", viewData.dataColor
                )
                applied.element = true
            }
            imageView.uri = it
        }

        val screen = listener.screen
        val isImagePreview =
            screen?.screenType == ZPlatformUIProtoConstants.ZPScreenType.imagePreview
        // On image-preview screens a square static placeholder is shown, 100 units per side after
        // conversion by DimensionUtils.toPixels.
        if (isImagePreview) {
            val sizePx = DimensionUtils.toPixels(100, imageView.context)
            imageView.apply {
                showStaticPlaceholder = true
                staticPlaceHolderHeight = sizePx
                staticPlaceHolderWidth = sizePx
            }
        }
        // Cache retrieval is set on every call and is true only for a zoomable view on an
        // image-preview screen.
        imageView.retrieveFromCache = (imageView.zoomable && isImagePreview)

        // With no conditional value, bitmap or uri, the icon is drawn before any URL load starts.
        if (!applied.element) {
            IconRenderer.renderIcon(imageView, item, listener, viewData)
        }

        val renderCallback = ImageRenderCallback(applied, imageView, value, item, listener, viewData)
        val zpUrl = value?.url
        if (zpUrl != null) {
            // An empty header map counts as no headers, so a plain GlideUrl is built.
            val headers: Map<String, String>? = zpUrl.headers?.map?.takeIf { it.isNotEmpty() }
            val headersBuilder = headers?.let { map ->
                val builder = LazyHeaders.Builder()
                map.forEach { (key, headerValue) -> builder.addHeader(key, headerValue) }
                builder.build()
            }
            val stringUrl = zpUrl.stringUrl
            val url = zpUrl.url
            // Headers are attached only when some exist. stringUrl takes precedence over url when
            // both are set, and with neither the Glide URL is null.
            val glideUrl: GlideUrl? = when {
                headersBuilder != null && stringUrl != null ->
                    GlideUrl(stringUrl, headersBuilder)
                headersBuilder != null && url != null ->
                    GlideUrl(url, headersBuilder)
                stringUrl != null -> GlideUrl(stringUrl)
                url != null -> GlideUrl(url)
                else -> null
            }
            imageView.signature = zpUrl.signature ?: ""
            imageView.glideUrl = glideUrl
            // Zoomable previews wrap the render callback in ImageViewLoadCallback, which also
            // receives the Glide URL and the shared flag. All other views use the render callback
            // directly.
            imageView.imageViewListener =
                if (imageView.zoomable && isImagePreview)
                    ImageViewLoadCallback(imageView, applied, renderCallback, glideUrl, item, listener, viewData)
                else renderCallback
            imageView.refreshImage()
        }
        else
            IconRenderer.renderIcon(imageView, item, listener, viewData)
        // This refresh runs on both branches: after the URL setup, or after the icon has been
        // drawn when no URL is present.
        imageView.refreshImage()
    }
}
