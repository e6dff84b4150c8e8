/*
 * Callback that puts the emitted ComponentListener into the image view's tag, replacing whatever
 * object the tag held before.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

class ImageViewTagBinder(
    private val imageView: PlatformImageView
) : (ComponentListener) -> Unit {

    override fun invoke(listener: ComponentListener) {
        imageView.tag = listener
    }
}
