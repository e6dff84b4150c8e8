/*
 * Enabled callback that sets the wrapped image view's enabled state to the Boolean it receives.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.ImageView

internal class ImageViewEnabledSetter(private val imageView: ImageView):(Boolean)->Unit {
    override fun invoke(enabled: Boolean) {
        imageView.isEnabled = enabled
    }
}
