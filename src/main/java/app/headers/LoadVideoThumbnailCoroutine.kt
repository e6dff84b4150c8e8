/*
 * Builds a full-screen-kind thumbnail from a saved video attachment and shows it as a rounded
 * preview with a fixed height. The path lookup and frame extraction run on Dispatchers.IO, and the
 * result is then posted to the view's thread. There, scaleThumbnailInto applies the same centre
 * crop, scaling and corner rounding as the image path. A null thumbnail leaves the view unchanged.
 */
package app.headers

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/* ====================================================================== */
/*  Coroutine helper — creates video thumbnail and binds to view          */
/* ====================================================================== */

internal suspend fun loadVideoThumbnailCoroutine(filePath: String, imageView: ImageView) {
    withContext(Dispatchers.IO) {
        val file = ChatUtils.getAttachmentPath(filePath)
        val bitmap = ThumbnailUtils.createVideoThumbnail(file, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND)
        if (bitmap != null) {
            imageView.post {
                scaleThumbnailInto(bitmap, imageView)
            }
        }
    }
}

private fun scaleThumbnailInto(element: Bitmap, view: ImageView) {
    val viewWidth = view.width
    val messageWidthPx = ChatUtils.dpToPxRounded(167)
    val disWidth = viewWidth / messageWidthPx
    val disHeight = element.height / 2
    // This is half the source height that fits the target aspect. Example: for a 1000-wide
    // thumbnail, a view width of 500 and messageWidthPx of 334, it is 334, so thumbnails 670 or
    // more pixels tall get cropped.
    val heightRatio = (element.width * messageWidthPx) / (viewWidth * 2)

    // Crop a centred band of the thumbnail when it is taller than the target aspect
    val scaledPath: Bitmap = if (disHeight - heightRatio > 0) {
        val cropYOffset = (element.height / 2) - ((element.width * messageWidthPx) / (viewWidth * 2))
        val cropHeight = (element.width * messageWidthPx) / viewWidth
        Bitmap.createBitmap(element, 0, cropYOffset.toInt(), element.width, cropHeight.toInt())
    } else {
        element
    }

    // Every result is scaled to exactly view width by messageWidthPx, so an uncropped short
    // thumbnail is stretched vertically.
    val scaledBitmap = Bitmap.createScaledBitmap(scaledPath, viewWidth.toInt(), messageWidthPx, true)
    val bitmapRound = ChatUtils.roundBitmap(scaledBitmap, ChatUtils.dpToPxRounded(8), true, true)
    view.setImageBitmap(bitmapRound)
}
