package com.zoho.desk.platform.sdk.v2.ui.component.imageView

/**
 * Told by a PlatformImageView how its last load went: the image is shown, or it failed and a
 * fallback may be shown.
 */
interface ImageLoadListener {
    fun onImageRendered()

    fun showFallbackImage()
}
