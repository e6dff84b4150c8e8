/*
 * Glide listener that either shows a loaded drawable in an ImageView or reports a failed load.
 * Both outcomes run in coroutines on Dispatchers.Main, so the view updates and the callbacks
 * happen on the main thread.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.imageView

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GlideImageListener(
    private val callback: (errorResponse: GlideException?, isFirstResource: Boolean) -> Unit,
    private val imageView: ImageView,
    private val onComplete:()->Unit
) :
    RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        CoroutineScope(Dispatchers.Main).launch {
            imageView.visibility = View.VISIBLE
            imageView.setImageDrawable(resource)
            onComplete()
        }
        // Returning true tells Glide the resource was handled, so no target receives it; the
        // drawable is set above instead.
        return true
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        CoroutineScope(Dispatchers.Main).launch {
            callback(e, isFirstResource)
        }
        // Returning false lets Glide carry on with its usual failure handling after the callback
        // is scheduled.
        return false
    }
}
