/*
 * Callback that sets a component listener as the image view's tag, replacing any earlier one on
 * each call.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.ImageView
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

internal class ImageTagBinder(
    private val imageView: ImageView
) : (ComponentListener) -> Unit {
    override fun invoke(listener: ComponentListener) {
        imageView.tag = listener
    }
}
