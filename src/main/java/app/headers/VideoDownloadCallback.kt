package app.headers

import android.view.View
import android.widget.ImageView
import com.zoho.im.sdk.ui.utils.views.RoundedProgressBar
import zim.model.MediaData

/**
 * Callback invoked once a video attachment has been fully downloaded.
 *
 * Saves the raw bytes to disk, hides the progress indicator and loads the video
 * thumbnail into [imageView].
 */
class VideoDownloadCallback(
    private val fileId: String,
    private val progressBar: RoundedProgressBar,
    private val mediaData: MediaData,
    private val imageView: ImageView
) : (ByteArray?, String?, String?) -> Unit {

    override fun invoke(bytes: ByteArray?, fileName: String?, mimeType: String?) {
        val savedPath = ChatUtils.getAttachmentPath(fileId)
        // Null bytes throw here uncaught, so the progress bar stays visible. Writing comes before
        // the bind, which is given fileId, not the downloaded bytes.
        ChatUiHelper.writeFileBytes(savedPath, bytes!!)
        progressBar.visibility = View.GONE
        ZimMessageViews.bindVideoThumbnail(
            fileId,
            mediaData.text!!,
            imageView,
            true
        )
    }
}
