package com.zoho.desk.platform.sdk.v2.ui.component.imageView

import android.graphics.drawable.Drawable
import androidx.core.view.isVisible
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException

/**
 * A cached image loaded for a zoomable view: it is shown, the progress bar is hidden and the
 * listener is told.
 */
internal class ZoomSuccessCallback(
    private val platformImageView: PlatformImageView,
    private val imageView: RoundedImageView2
) : (Drawable, DataSource) -> Unit {
    override fun invoke(resource: Drawable, dataSource: DataSource) {
        imageView.isVisible = true
        imageView.setImageDrawable(resource)
        platformImageView.hideProgress()
        platformImageView.imageViewListener?.onImageRendered()
    }
}

/**
 * A cached image could not be loaded for a zoomable view: the progress bar is hidden and the
 * listener may load it afresh or show a fallback.
 */
internal class ZoomFailureCallback(
    private val platformImageView: PlatformImageView,
    private val imageView: RoundedImageView2
) : (GlideException?, Boolean) -> Unit {
    override fun invoke(exception: GlideException?, isFirstResource: Boolean) {
        platformImageView.hideProgress()
        platformImageView.imageViewListener?.showFallbackImage()
    }
}

/**
 * An image was loaded and shown: the progress bar is hidden and the listener is told.
 */
internal class LoadSuccessCallback(
    private val platformImageView: PlatformImageView,
    private val imageView: RoundedImageView2
) : () -> Unit {
    override fun invoke() {
        platformImageView.hideProgress()
        platformImageView.imageViewListener?.onImageRendered()
    }
}

/**
 * An image could not be loaded: the placeholder is shown again and the listener is told.
 */
internal class LoadFailureCallback(
    private val platformImageView: PlatformImageView,
    private val imageView: RoundedImageView2
) : (GlideException?, Boolean) -> Unit {
    override fun invoke(exception: GlideException?, isFirstResource: Boolean) {
        platformImageView.applyPlaceholder(imageView)
        platformImageView.imageViewListener?.showFallbackImage()
    }
}
