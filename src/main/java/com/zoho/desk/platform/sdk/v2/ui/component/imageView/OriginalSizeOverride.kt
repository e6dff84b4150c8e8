/*
 * Wraps a Glide drawable request so it loads at the source's original pixel size rather than at
 * the target view's size, as a function object applied to the builder.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.imageView

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.Target

internal object OriginalSizeOverride :
    (RequestBuilder<Drawable>) -> RequestBuilder<Drawable> {

    override fun invoke(
        builder: RequestBuilder<Drawable>
    ): RequestBuilder<Drawable> {
        return builder.override(Target.SIZE_ORIGINAL)
    }
}
