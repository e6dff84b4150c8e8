/*
 * Makes the image view visible, replaces its drawable only when a non-null one is supplied, and
 * then invokes the callback.
 */
package com.zoho.desk.image

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

class ImageVisibilitySuspend constructor(
    private val view: ImageView,
    private val drawable: Drawable?,
    private val callback: () -> Unit
) {

    fun execute() {
        view.visibility = View.VISIBLE
        drawable?.let {
            view.setImageDrawable(it)
        }
        callback.invoke()
    }
}
