package com.zoho.desk.platform.sdk.v2.ui.component.imageView

import com.bumptech.glide.signature.ObjectKey
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.BaseRequestOptions

fun loadImageAction(
    imageView: ImageView,
    model: Any?,
    signatureKey: String,
    requestOptions: BaseRequestOptions<*>,
    callback: (errorResponse: GlideException?, isFirstResource: Boolean) -> Unit,
    onComplete:()-> Unit
) {
    try {
        // With no connection the request reads only from cache.
        val isConnected = isInternetConnected(imageView.context)
        run {
            // Keyed also by signatureKey; requestOptions are applied
            // afterwards and can override these settings.
            Glide.with(imageView.context).load(model).signature(
                ObjectKey(signatureKey)
            ).onlyRetrieveFromCache(!isConnected).apply(
                requestOptions
            ).listener(
                GlideImageListener(callback, imageView,onComplete)
            ).submit()
        }
    } catch (e: Exception) {
    }
}
