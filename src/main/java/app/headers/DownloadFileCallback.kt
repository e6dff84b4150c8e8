/*
 * Handles the end of a file attachment download: it saves the received bytes under the path
 * ChatUtils derives from fileId, then swaps the progress views for the file size label and a
 * type-specific icon. The icon gets a click listener that works out a MIME type from the file name
 * and opens the saved file. Any exception in these steps, including a null byte array or null
 * attachment text, ends in one catch block that logs the error and shows a toast.
 */
package app.headers

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.zoho.im.sdk.R
import java.io.File
import zim.model.MediaData

/**
 * Callback invoked when a file download completes.
 *
 * Writes file bytes to disk, hides the progress indicator and wires up a click
 * listener that opens the file by its MIME type.
 */
class DownloadFileCallback(
    private val fileId: String,
    private val progressView: View,
    private val progressContainer: FrameLayout,
    private val fileSizeView: TextView,
    private val fileIcon: ImageView,
    private val context: Context,
    private val inputData: MediaData
) : (ByteArray?, String?, String?) -> Unit {

    override fun invoke(bytes: ByteArray?, fileName: String?, mimeType: String?) {
        try {
            val savedPath: String = ChatUtils.getAttachmentPath(fileId)
            // The !! turns a null payload into an exception, so an empty download goes to the
            // catch block below.
            ChatUiHelper.writeFileBytes(savedPath, bytes!!)
            progressView.visibility = View.GONE
            progressContainer.visibility = View.GONE
            fileSizeView.visibility = View.VISIBLE
            fileIcon.visibility = View.VISIBLE
            fileIcon.setImageDrawable(ChatUtils.getFileIcon(context, inputData.text!!))
            fileIcon.setOnClickListener { view ->
                val nameForMime = fileName ?: inputData.text ?: return@setOnClickListener
                val mimeType = ChatUtils.getMimeType(nameForMime)
                // The "unknown" result is mapped to null, so a tap on a file with an unrecognised
                // extension does nothing.
                val useMime = if (mimeType == "unknown") null else mimeType
                if (useMime != null) {
                    ChatUtils.openFile(context, useMime, File(ChatUtils.getAttachmentPath(fileId)))
                }
            }
        } catch (e: Exception) {
            ChatUtils.logWithTag(e.message ?: "Saving attachment $fileId failed", "IMAttachment")
            Toast.makeText(context, context.getString(R.string.conversation_unable_to_download_content), Toast.LENGTH_SHORT).show()
            // This is the same view state that ShowErrorStateCallback sets when a download fails.
            fileSizeView.visibility = View.GONE
            progressView.visibility = View.GONE
            progressContainer.visibility = View.GONE
            fileIcon.visibility = View.VISIBLE
        }
    }
}
