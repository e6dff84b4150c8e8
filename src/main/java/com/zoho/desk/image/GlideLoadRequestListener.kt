/*
 * A Glide listener that reports results on the main thread. On failure it posts the caller's
 * onLoadFailed. On success it sets the drawable into the image view itself and then calls
 * onLoadSuccess, taking over the job of the request's target.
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

internal class GlideLoadRequestListener(private val onLoadFailed: (GlideException?, isFirstResource: Boolean) -> Unit,
                               private val imageView: ImageView,
                               private val onLoadSuccess: () -> Unit) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>,
                              isFirstResource: Boolean): Boolean {
        CoroutineScope(Dispatchers.Main).launch {
            onLoadFailed(e, isFirstResource)
        }
        // Returning true tells Glide the failure is handled, so the target's own failure handling,
        // such as an error drawable, does not run.
        return true
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?,
                                 dataSource: DataSource, isFirstResource: Boolean): Boolean {
        // If the activity is finishing or destroyed, returning false skips the manual set and the
        // callback and leaves delivery to Glide's normal target path.
        if (!imageView.context.isValidContextForGlide()) return false
        CoroutineScope(Dispatchers.Main).launch {
            imageView.setImageDrawable(resource)
            onLoadSuccess()
        }
        // Returning true stops Glide from also setting the resource on the target, because the
        // coroutine above already does it.
        return true
    }
}
