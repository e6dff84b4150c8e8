/*
 * Shows one chat message that carries a file attachment in a RecyclerView row, and lets the user
 * download and open that file. The companion inflates the row, bind fills the views from a
 * ZIMMessage and wires the click handlers, and bindDocumentInfo chooses the file-type icon and the
 * name and size labels. Tapping the download icon runs downloadAttachment, whose callbacks go back
 * to the main thread and change views only if boundMessageId still matches the message that
 * started the download, because holders are recycled. Tapping the document box opens the saved
 * file through a FileProvider URI in an app chooser.
 */
package chat.attachment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import app.headers.ChatMessageViews
import app.headers.ChatUtils
import app.headers.FileUtils
import app.im.ImManager

import com.zoho.im.core.ZIMError
import com.zoho.im.core.domain.model.ZIMMessageDirection
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.ChatItemLayout
import com.zoho.im.sdk.ui.utils.views.IMTextView
import com.zoho.im.sdk.ui.utils.views.RoundedImageView
import com.zoho.im.sdk.ui.utils.views.ViewState

import java.io.File
import java.util.Locale

import zim.model.ZIMMessage

class AttachmentViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private val attachmentText: TextView =
            itemView.findViewById(R.id.attachmentText)

    private val attachmentContainer: LinearLayout =
            itemView.findViewById(R.id.attachmentContainer)

    private val senderImage: RoundedImageView =
            itemView.findViewById(R.id.attachmentSenderImage)

    private val timeText: IMTextView =
            itemView.findViewById(R.id.attachmentTime)

    private val chatLayout: ChatItemLayout =
            itemView.findViewById(R.id.chatLayout)

    private val documentContainer: LinearLayout =
            itemView.findViewById(R.id.documentContainer)

    private val documentName: TextView =
            itemView.findViewById(R.id.documentName)

    private val documentSize: TextView =
            itemView.findViewById(R.id.documentSize)

    /**
     * Visible only while the attachment is not on disk; its click starts the download.
     */
    private val downloadIcon: View =
            itemView.findViewById(R.id.imageDownloadIcon)

    /**
     * Visible only between a download tap and the download's success or failure callback.
     */
    private val progressBar: ProgressBar =
            itemView.findViewById(R.id.download_progress)

    /**
     * Holds the file-type icon set by bindDocumentInfo; it is shown once the file is downloaded.
     */
    private val imageThumb: ImageView =
            itemView.findViewById(R.id.imageThumb)

    private val downloadStatusContainer: FrameLayout =
            itemView.findViewById(R.id.downloadStatusContainer)

    private val attachmentItemContainer: FrameLayout =
            itemView.findViewById(R.id.attachmentItemContainer)

    private val replyContainer: View =
            itemView.findViewById(R.id.replyContainer)

    private val replyImage: ImageView =
            itemView.findViewById(R.id.replyImage)

    private val replySender: TextView =
            itemView.findViewById(R.id.replySender)

    private val replyMessage: TextView =
            itemView.findViewById(R.id.replyMessage)

    private val borderLine: View =
            itemView.findViewById(R.id.borderLine)

    private val expandMessage: TextView =
            itemView.findViewById(R.id.expandMessage)

    // Id of the message this holder currently shows.
    private var boundMessageId: Any? = null

    companion object {

        /**
         * attachToRoot is false because RecyclerView attaches the row itself when it lays the
         * holder out.
         */
        fun create(parent: ViewGroup): AttachmentViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_attachment_file, parent, false)
            return AttachmentViewHolder(view)
        }
    }

    /**
     * bind calls this as its last step, so the tints are applied again on every bind.
     */
    fun initStyles() {
        ChatUtils.tintTextView(expandMessage)
        ChatUtils.tintDrawable(downloadIcon.context, downloadIcon.background)
        ChatUtils.tintLinkText(attachmentText)
    }

    fun bind(
        message: ZIMMessage,
        isLastInGroup: Boolean,
        applyStartMargin: Boolean,
        applyEndMargin: Boolean,
        itemLongClickListener: (ZIMMessage) -> Unit,
        replyMessageClickListener: (ZIMMessage) -> Unit
    ) {
        // Recorded first so that download callbacks started under an earlier bind of this holder
        // can tell their message is no longer the one shown.
        boundMessageId = message.id
        ChatMessageViews.bindTextPreview(attachmentText, message)
        ChatMessageViews.bindStatusText(timeText, message)
        ChatMessageViews.bindAvatar(senderImage, message, isLastInGroup)
        ChatMessageViews.setBubbleBackground(attachmentContainer, message)
        // Toggles between the full text and a 250 character preview
        ChatMessageViews.bindClickListener(expandMessage, message, object : android.view.View.OnClickListener{
            override fun onClick(v: View?) {
                // The label's current text is the only state here: "see more" means the text is
                // truncated, so it switches to the full text; any other label cuts the text back
                // to its first 250 characters plus "...".
                if(expandMessage.text.equals(itemView.context.getString(R.string.see_more))) {
                    expandMessage.text = itemView.context.getString(R.string.see_less)
                    ChatMessageViews.bindDataSourceText(attachmentText, message)
                } else {
                    expandMessage.text = itemView.context.getString(R.string.see_more)
                    attachmentText.text = message.displayMessage.substring(0, 250) + "..."
                }
            }
        })
        ChatMessageViews.bindReplyContainer(
            message.replyToMessage,
            message.direction,
            replyContainer,
            replyImage,
            replySender,
            replyMessage,
            replyMessageClickListener,
            borderLine
        )
        // The whole row and the document box both get the long-click handler, so a long press on
        // the clickable document box also reaches itemLongClickListener.
        ChatMessageViews.bindLongClickListener(
            itemView,
            itemLongClickListener,
            message
        )
        ChatMessageViews.bindLongClickListener(
            documentContainer,
            itemLongClickListener,
            message
        )
        // Outgoing messages put chatLayout in the active state, and all other directions put it in
        // the idle state.
        if (message.direction == ZIMMessageDirection.OUT)
            chatLayout.chatMode = ViewState.getActiveState()
        else
            chatLayout.chatMode = ViewState.getIdleState()
        // Switches to the progress bar before the request starts; downloadAttachment's callbacks
        // later replace it with the thumbnail or bring the icon back.
        downloadIcon.setOnClickListener { view: View ->
            downloadIcon.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            imageThumb.visibility = View.GONE
            downloadAttachment(message)
        }
        ChatMessageViews.bindEmptyReply(message.replyToMessage, replyContainer, attachmentText)
        // Both branches set all three status views, because a recycled holder may still have the
        // visibility left by another message.
        if (!ChatMessageViews.isAttachmentDownloaded(message)) {
            bindDocumentInfo(message)
            downloadIcon.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            imageThumb.visibility = View.GONE
        }else{
            imageThumb.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            downloadIcon.visibility = View.GONE
            bindDocumentInfo(message);
        }

        documentContainer.setOnClickListener { view: View ->
            val attachmentId = message.attachment?.id
            if (attachmentId != null) {
                // Falls back to the local path when the downloaded file is missing
                var fileToOpen = File(ChatUtils.getAttachmentPath(attachmentId));
                if (!fileToOpen.exists()) {
                    fileToOpen = File(ChatUtils.getLocalAttachmentPath(attachmentId))
                }
                // If the attachment has no id, or neither path exists, the tap does nothing.
                if (fileToOpen.exists()) {
                    openFile(documentContainer.context, fileToOpen);
                }
            }
        }
        // Start and end margins are set on every bind so that a recycled row drops margins from
        // its earlier message.
        ChatMessageViews.setReplyMargins(attachmentItemContainer, applyStartMargin, applyEndMargin)
        initStyles()
    }

    fun getAttachmentText() : TextView{
        return attachmentText
    }

    fun getExpandMessage() : TextView{
        return expandMessage
    }
    /**
     * Turns the file into a content URI under the configured FileProvider authority, takes the
     * MIME type from the URI's extension, and sends ACTION_VIEW through a chooser with URI
     * permission flags for the app picked. If no app can handle it, the exception is only printed.
     */
    fun openFile(context: Context, file: File) {
        val filePath = FileProvider.getUriForFile(
            context,
            ImManager.getInstance().imSdkConfiguration.authority!!,
            file
        )
        // For example, a URI ending in report.PDF gives the extension PDF, which is lowercased to
        // pdf and maps to application/pdf; an unknown extension leaves mimeType null.
        val extension = MimeTypeMap.getFileExtensionFromUrl(filePath.toString())
        val mimeType = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(extension.lowercase(Locale.getDefault()))
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(filePath, mimeType)
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        }
        val chooser = Intent.createChooser(intent, context.getString(R.string.open_with))
        try {
            context.startActivity(chooser)
        } catch (ex: ActivityNotFoundException) {
            ex.printStackTrace()
        }
    }

    private fun downloadAttachment(message: ZIMMessage) {
        // No request starts when the message has no attachment id or there is no session service.
        val attachmentId = message.attachment?.id ?: return
        val chatRepository = ImManager.getInstance().sessionService ?: return
        // Saves the downloaded bytes to the attachment path, then shows the thumbnail if this
        // holder still shows the message. On failure the download icon comes back.
        chatRepository.downloadAttachment(message.id, message.attachment?.id!!, { bytes: ByteArray ->
            FileUtils.writeToFile(ChatUtils.getAttachmentPath(attachmentId), bytes)
            // The download answers on a background thread; the views change on the main thread.
            itemView.post {
                // If the holder now shows another message, these views are left alone; the next
                // bind of that message sets them.
                if (boundMessageId == message.id) {
                    showThumbnail(message)
                }
            }
        }, { _: ZIMError ->
            itemView.post {
                // The failure case brings back the same not-downloaded state that bind sets, so
                // the user can tap to retry.
                if (boundMessageId == message.id) {
                    progressBar.visibility = View.GONE
                    imageThumb.visibility = View.GONE
                    downloadIcon.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * The final state after a successful download: the type icon is shown, and the progress bar
     * and download icon are hidden.
     */
    fun showThumbnail(message: ZIMMessage) {
        imageThumb.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        downloadIcon.visibility = View.GONE
    }

    /**
     * Called from both branches of bind, so the icon and labels are current whether or not the
     * file is downloaded.
     */
    fun bindDocumentInfo(message: ZIMMessage) {
        var drawable = ImManager.getInstance().appContext.resources
            .getDrawable(R.drawable.ic_file_default, imageThumb.context.theme)
        // The type is first derived from the attachment name; without a name it falls back to
        // "unknown".
        var mimeType = message.attachment?.name?.let { ChatUtils.getMimeType(it) } ?: "unknown"
        // When the name gives no known type, the attachment's own type field is used if it is
        // non-empty.
        if (mimeType.contains("unknown") && mimeType.contains("unknown")) {
            if (!TextUtils.isEmpty(message.attachment?.type)) {
                mimeType = message.attachment?.type!!
            }
        }
        // The checks run in order, so a type that contains more than one of pdf, xls and ppt ends
        // with the last match. For example, application/pdf gives ic_impdf, and any type with none
        // of them keeps ic_file_default.
        if (mimeType.contains("pdf")) {
            drawable = ImManager.getInstance().appContext.resources
                .getDrawable(R.drawable.ic_impdf, imageThumb.context.theme)
        }
        if (mimeType.contains("xls")) {
            drawable = ImManager.getInstance().appContext.resources
                .getDrawable(R.drawable.ic_xls, imageThumb.context.theme)
        }
        if (mimeType.contains("ppt")) {
            drawable = ImManager.getInstance().appContext.resources
                .getDrawable(R.drawable.ic_imppt, imageThumb.context.theme)
        }
        imageThumb.setImageDrawable(drawable)
        documentName.text = message.attachment?.name
        // The size is converted to Long and formatted for display by ChatUtils.formatFileSize.
        documentSize.text = ChatUtils.formatFileSize(message.attachment?.size!!.toLong())
    }

}
