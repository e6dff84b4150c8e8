/*
 * A Glide listener for cache-only loads started with submit(), which have no view target. On
 * success it sets the drawable into the image view and calls onLoadSuccess, both on the main
 * thread. On failure it posts onLoadFailed there too. Unlike GlideLoadRequestListener, it does not
 * check the context before setting the image.
 */
package com.zoho.desk.image

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class OfflineRequestListener(private val onLoadFailed: (GlideException?, isFirstResource: Boolean) -> Unit,
                             private val imageView: ImageView,
                             private val onLoadSuccess: () -> Unit) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?,
                              model: Any?,
                              target: Target<Drawable>,
                              isFirstResource: Boolean): Boolean {
        CoroutineScope(Dispatchers.Main).launch {
            onLoadFailed(e, isFirstResource)
        }
        // Returning false lets Glide go on with its usual failure handling for the submitted
        // target after the callback is posted.
        return false
    }

    override fun onResourceReady(resource: Drawable,
                                 model: Any,
                                 target: Target<Drawable>?,
                                 dataSource: DataSource,
                                 isFirstResource: Boolean): Boolean {
        CoroutineScope(Dispatchers.Main).launch {
            imageView.setImageDrawable(resource)
            onLoadSuccess()
        }
        // Returning true marks the resource as consumed here, so the submitted target is not
        // notified of it.
        return true
    }
}
