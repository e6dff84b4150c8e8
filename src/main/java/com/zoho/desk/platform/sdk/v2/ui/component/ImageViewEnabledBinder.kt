/*
 * Callback that copies each emitted flag into the image view's enabled state.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView

class ImageViewEnabledBinder(
    private val imageView: PlatformImageView
) : (Boolean) -> Unit {

    override fun invoke(isEnabled: Boolean) {
        imageView.isEnabled = isEnabled
    }
}
