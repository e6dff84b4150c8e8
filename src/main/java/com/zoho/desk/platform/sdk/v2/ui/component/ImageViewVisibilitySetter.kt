/*
 * Visibility callback for an image view: true makes it VISIBLE, and false makes it GONE so it
 * takes no layout space.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View
import android.widget.ImageView

internal class ImageViewVisibilitySetter(private val imageView: ImageView):(Boolean)->Unit {
    override fun invoke(isVisible: Boolean) {
        imageView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
