/*
 * Decodes a saved image attachment off the main thread and shows it as a rounded preview with a
 * fixed height. The coroutine resolves the path and decodes the file on Dispatchers.IO, then posts
 * the bitmap to the view's thread. There, scaleBitmapInto crops it, scales it and rounds its
 * corners. A file that does not decode leaves the view unchanged.
 */
package app.headers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/* ====================================================================== */
/*  Coroutine helper — decodes image and binds to given ImageView         */
/* ====================================================================== */

internal suspend fun loadImageCoroutine(filePath: String, imageView: ImageView) {
    withContext(Dispatchers.IO) {
        val file = ChatUtils.getAttachmentPath(filePath)
        val bitmap = BitmapFactory.decodeFile(file)
        if (bitmap != null) {
            imageView.post {
                scaleBitmapInto(bitmap, imageView)
            }
        }
    }
}

private fun scaleBitmapInto(element: Bitmap, view: ImageView) {
    val viewWidth = view.width
    val messageWidthPx = ChatUtils.dpToPxRounded(167)
    val disWidth = viewWidth / messageWidthPx
    val disHeight = element.height / 2
    val heightRatio = (element.width * messageWidthPx) / (viewWidth * 2)

    // Crop a centred band of the bitmap when it is taller than the target aspect
    val scaledPath: Bitmap = if (disHeight - heightRatio > 0) {
        // Example: a 1000x2000 bitmap in a view 500 wide, with messageWidthPx at 334, gives an
        // offset of 1000 - 334 = 666 and a height of 1000*334/500 = 668, which is a band centred
        // on the middle row.
        val cropYOffset = (element.height / 2) - ((element.width * messageWidthPx) / (viewWidth * 2))
        val cropHeight = (element.width * messageWidthPx) / viewWidth
        Bitmap.createBitmap(element, 0, cropYOffset.toInt(), element.width, cropHeight.toInt())
    } else {
        element
    }

    val scaledBitmap = Bitmap.createScaledBitmap(scaledPath, viewWidth.toInt(), messageWidthPx, true)
    val bitmapRound = ChatUtils.roundBitmap(scaledBitmap, ChatUtils.dpToPxRounded(8), true, true)
    view.setImageBitmap(bitmapRound)
}
