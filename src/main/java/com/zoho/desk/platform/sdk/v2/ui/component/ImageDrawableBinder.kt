/*
 * Sets one ImageView's picture from an optional image value, picking among the value's sources in
 * a fixed priority.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.ImageView
import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.proto.ZPlatformUIProto

/** Shows the item's image: its drawable, else its bitmap, else its uri. */
internal class ImageDrawableBinder(
    private val imageView: ImageView,
    private val item: ZPlatformUIProto.ZPItem
) : (ZPDataItem.ZPImageValue?) -> Unit {
    /**
     * A null value, or one with no source set, clears the view, so an earlier image never stays
     * behind.
     */
    override fun invoke(imageValue: ZPDataItem.ZPImageValue?) {
        val drawable = imageValue?.drawable
        val bitmap = imageValue?.bitmap
        val uri = imageValue?.uri
        // The first non-null source wins: a value carrying both a bitmap and a uri shows only the
        // bitmap.
        when {
            drawable != null -> imageView.setImageDrawable(drawable)
            bitmap != null -> imageView.setImageBitmap(bitmap)
            uri != null -> imageView.setImageURI(uri)
            else -> imageView.setImageDrawable(null)
        }
    }
}
