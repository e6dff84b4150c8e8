/*
 * Callback that maps an emitted Boolean to image view visibility; false gives GONE, so no layout
 * space remains.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView

class ImageViewVisibilityBinder(
    private val imageView: PlatformImageView
) : (Boolean) -> Unit {

    override fun invoke(isVisible: Boolean) {
        imageView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
