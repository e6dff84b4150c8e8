package app.headers

import android.view.View
import android.widget.ImageView
import com.zoho.im.sdk.ui.utils.views.RoundedProgressBar
import zim.model.MediaData

/**
 * Callback invoked once an image attachment has been fully downloaded.
 *
 * Saves the raw bytes to disk, hides the progress indicator and loads the image
 * into [imageView].
 */
class ImageDownloadCallback(
    private val fileId: String,
    private val progressBar: RoundedProgressBar,
    private val mediaData: MediaData,
    private val imageView: ImageView
) : (ByteArray?, String?, String?) -> Unit {

    override fun invoke(bytes: ByteArray?, fileName: String?, mimeType: String?) {
        val savedPath = ChatUtils.getAttachmentPath(fileId)
        // Null bytes throw here uncaught, leaving the progress bar visible. The file is written
        // before the bind, which receives fileId rather than the bytes.
        ChatUiHelper.writeFileBytes(savedPath, bytes!!)
        progressBar.visibility = View.GONE
        ZimMessageViews.bindImageThumbnail(
            fileId,
            mediaData.text!!,
            imageView,
            true
        )
    }
}
