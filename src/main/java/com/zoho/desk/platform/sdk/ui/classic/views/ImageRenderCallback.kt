/*
 * Handles load outcomes for a PlatformImageView that ImageUrlLoader set up. When the fallback
 * image is shown, it clears caching and the active request and retries with the stored URL. After
 * a render, it applies the conditional style for the rendered event and refreshes. Both paths
 * check the shared styleChanged flag, which StyleChangeTracker writes.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyCustomImageStyle
import com.zoho.desk.platform.sdk.ui.classic.resolveConditionalStyle
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.ImageLoadListener
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView
import kotlin.jvm.internal.Ref
import com.bumptech.glide.load.model.GlideUrl

class ImageRenderCallback(
    private val imageView: PlatformImageView,
    private val item: ZPlatformUIProto.ZPItem,
    private val data: ZPlatformViewData?,
    private val styleChanged: Ref.BooleanRef,
    private val componentListener: ComponentBindingState,
    private val defaultListener: ImageLoadCallback,
    private val glideUrl: GlideUrl?,
    private val photoUrl: String?,
) : ImageLoadListener {
    /**
     * The stored glideUrl takes priority over photoUrl. If neither is set, the method returns
     * before refreshImage, so no retry is issued.
     */
    override fun showFallbackImage() {
        imageView.retrieveFromCache = false
        imageView.activeRequest = null
        // Unless a style change was recorded, the retry reports to defaultListener instead of this
        // callback.
        if (!styleChanged.element) {
            imageView.imageViewListener = defaultListener
        }
        if (glideUrl != null) {
            imageView.glideUrl = glideUrl
        } else if (photoUrl != null) {
            imageView.photoUrl = photoUrl
        } else
            return
        imageView.refreshImage()
    }

    override fun onImageRendered() {
        // If StyleChangeTracker has set the flag, both guarded steps are skipped and only the
        // active request is cleared.
        if (!styleChanged.element) {
            val conditionalStyle =
                item.resolveConditionalStyle(componentListener, "ZPlatformOnImageRendered")
            if (conditionalStyle != null) {
                imageView.applyCustomImageStyle(item, componentListener, conditionalStyle, data)
            }
        }
        imageView.activeRequest = null
        if (!styleChanged.element) {
            imageView.refreshImage()
        }
    }
}
