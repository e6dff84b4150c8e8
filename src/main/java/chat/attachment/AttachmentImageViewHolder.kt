/*
 * Shows a chat message that carries an image attachment as one RecyclerView row. The row first
 * shows a rounded bubble placeholder, then either starts a download, offers one through an icon,
 * or loads the file already on disk. Once the file exists, it is decoded off the main thread and
 * shown as a cropped, rounded thumbnail. bind sets up all views each time the row is reused.
 * downloadAttachment and loadImage finish later, so they check boundMessageId or cancel imageJob
 * so that work for an earlier message does not touch the row. Tapping the loaded image opens an
 * attachment viewer in the hosting Activity.
 */
package chat.attachment

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.headers.ChatMessageViews
import app.headers.ChatUiHelper
import app.headers.ChatUtils
import app.im.ImManager
import com.zoho.im.core.domain.model.ZIMMessageDirection
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.AvatarUtils
import com.zoho.im.sdk.ui.utils.IMConfig
import com.zoho.im.sdk.ui.utils.views.ChatItemLayout
import com.zoho.im.sdk.ui.utils.views.IMTextView
import com.zoho.im.sdk.ui.utils.views.RoundedImageView
import com.zoho.im.sdk.ui.utils.views.RoundedProgressBar
import com.zoho.im.sdk.ui.utils.views.ViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import zim.model.ZIMMessage

/**
 * View holder whose views are looked up once from R.layout.item_attachment_image and then reused
 * across binds.
 */
class AttachmentImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val attachmentImage: ImageView = itemView.findViewById(R.id.attachmentView)
    private val senderImage: RoundedImageView = itemView.findViewById(R.id.attachmentSenderImage)
    private val timeView: IMTextView = itemView.findViewById(R.id.attachmentTime)
    private val timeView2: IMTextView = itemView.findViewById(R.id.attachmentTime2)
    private val chatLayout: ChatItemLayout = itemView.findViewById(R.id.chatLayout)
    private val downloadIcon: ImageView = itemView.findViewById(R.id.imageDownloadIcon)
    private val downloadProgress: RoundedProgressBar = itemView.findViewById(R.id.downloadProgress)
    private val imageContainer: FrameLayout = itemView.findViewById(R.id.imageContainer)
    val attachmentText: TextView = itemView.findViewById(R.id.attachmentText)
    private val attachmentSize: TextView = itemView.findViewById(R.id.attachmentSize)
    private val itemContainer: FrameLayout = itemView.findViewById(R.id.attachmentItemContainer)
    private val replyContainer: View = itemView.findViewById(R.id.replyContainer)
    private val replyImage: ImageView = itemView.findViewById(R.id.replyImage)
    private val replySender: TextView = itemView.findViewById(R.id.replySender)
    private val replyMessage: TextView = itemView.findViewById(R.id.replyMessage)
    private val borderLine: View = itemView.findViewById(R.id.borderLine)
    val expandMessage: TextView = itemView.findViewById(R.id.expandMessage)
    /**
     * The one pending decode coroutine for this row; bind and loadImage cancel it before starting
     * anything new.
     */
    private var imageJob: Job? = null
    /**
     * Id of the message currently bound. Download callbacks compare it with their own message,
     * because the holder may have been rebound to another message while the download ran.
     */
    private var boundMessageId: String? = null

    /**
     * Touches views throughout, so it must run on the main thread, as RecyclerView binding does.
     */
    fun bind(
        message: ZIMMessage,
        showAvatar: Boolean,
        isFirstInGroup: Boolean,
        isLastInGroup: Boolean,
        itemLongClickListener: (ZIMMessage) -> Unit,
        replyMessageClickListener: (ZIMMessage) -> Unit
    ) {
        ChatMessageViews.bindTextPreview(attachmentText, message)
        ChatMessageViews.bindStatusText(timeView, message)
        ChatMessageViews.bindTimeAndStatus(timeView, timeView2, message)
        ChatMessageViews.bindAvatar(senderImage, message, showAvatar)
        ChatMessageViews.setBubbleBackground(imageContainer, message)
        ChatMessageViews.bindClickListener(expandMessage, message, object : View.OnClickListener {
            override fun onClick(v: View) {
                // The label text itself holds the toggle state. "See more" means the caption is
                // collapsed, so a tap shows the full text and switches the label; any other label
                // collapses the caption to its first 250 characters plus "...".
                if (expandMessage.text.equals(itemView.context.getString(R.string.see_more))) {
                    expandMessage.text = itemView.context.getString(R.string.see_less)
                    ChatMessageViews.bindDataSourceText(attachmentText, message)
                } else {
                    expandMessage.text = itemView.context.getString(R.string.see_more)
                    attachmentText.text = message.displayMessage!!.substring(0, 250) + "..."
                }
            }
        })
        ChatMessageViews.bindReplyContainer(message.replyToMessage, message.direction, replyContainer, replyImage, replySender, replyMessage, replyMessageClickListener, borderLine)
        ChatMessageViews.bindLongClickListener(itemView, itemLongClickListener, message)
        ChatMessageViews.bindLongClickListener(attachmentImage, itemLongClickListener, message)
        // Outgoing messages get the active chat mode; every other direction gets the idle mode.
        if (message.direction == ZIMMessageDirection.OUT) {
            chatLayout.chatMode = ViewState.getActiveState()
        } else {
            chatLayout.chatMode = ViewState.getIdleState()
        }
        // Placeholder: the bubble background for the message direction, cropped to 310 dp and
        // rounded with an 18 dp radius. It uses the same no-caption and no-reply flags that
        // loadImage later passes to roundBitmap.
        val uncroppedBitmap = AvatarUtils.getBubbleBackground(attachmentImage.context, message.direction)
        val croppedBitmap = ChatUtils.cropBannerBitmap(uncroppedBitmap!!, ChatUtils.dpToPxRounded(310))
        val bitmap = ChatUtils.roundBitmap(croppedBitmap!!, ChatUtils.dpToPxRounded(18),
                TextUtils.isEmpty(message.displayMessage), message.replyToMessage == null
        )
        // Cancelling before recording the new id stops a decode started for the previous message
        // from replacing this placeholder.
        imageJob?.cancel()
        boundMessageId = message.messageId
        attachmentImage.setImageBitmap(bitmap)
        downloadIcon.setOnClickListener { view -> startDownload(message, view) }
        ChatMessageViews.bindEmptyReply(message.replyToMessage, replyContainer, attachmentText)

        // With no file on disk, the branch below either starts the download at once or leaves the
        // icon for a tap.
        if (!ChatMessageViews.isAttachmentDownloaded(message)) {
            // Downloads start on their own only when the configured radius equals the default radius.
            // Otherwise the download icon stays visible and the user starts the download by
            // tapping it.
            if (ImManager.instance!!.imUiConfiguration.radius == IMConfig.DEFAULTS.getRadius()) {
                downloadIcon.visibility = View.GONE
                downloadProgress.visibility = View.VISIBLE
                downloadAttachment(message)
            } else {
                downloadIcon.visibility = View.VISIBLE
                downloadProgress.visibility = View.GONE
            }
        } else {
            // The download icon is not hidden here because loadImage hides it along with the
            // progress bar.
            downloadProgress.visibility = View.GONE
            loadImage(message)
        }
        // Converts the attachment size to Long and formats it for display under the image.
        attachmentSize.text = ChatUtils.formatFileSize(message.attachment!!.size!!.toLong())
        ChatMessageViews.setReplyMargins(itemContainer, isFirstInGroup, isLastInGroup)
        // Tints are reapplied on every bind, after all other view state is set.
        resetState()
    }

    /**
     * Tap handler for the download icon. It swaps the icon for the progress bar right after
     * requesting; the callbacks post to the main queue, so they run after this swap.
     */
    private fun startDownload(message: ZIMMessage, view: View) {
        downloadAttachment(message)
        downloadIcon.visibility = View.GONE
        downloadProgress.visibility = View.VISIBLE
    }

    private fun downloadAttachment(message: ZIMMessage) {
        val attachment = message.attachment
        // Without an attachment id nothing is requested, and the views keep the state that bind or
        // startDownload gave them.
        val attachmentId = attachment?.id ?: return
        // On success, the bytes are written to the attachment path for this id before the image is
        // loaded from that path. On error, the icon comes back so the user can tap to retry.
        ImManager.instance.sessionService?.downloadAttachment(message.sessionId, message.attachment?.id!!, { publicData ->
            ChatUiHelper.writeFileBytes(ChatUtils.getAttachmentPath(attachmentId), publicData)
            // The download answers on a background thread; the views change on the main thread.
            itemView.post { if (boundMessageId == message.messageId) loadImage(message) }
        }) { error ->
            itemView.post {
                // The id check keeps a failed download for an earlier message from changing a row
                // that now shows a different message.
                if (boundMessageId == message.messageId) {
                    downloadProgress.visibility = View.GONE
                    downloadIcon.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Called from bind when the file exists and from the download callback; it hides both download
     * views and makes the image tappable before decoding.
     */
    fun loadImage(message: ZIMMessage) {
        downloadProgress.visibility = View.GONE
        downloadIcon.visibility = View.GONE
        attachmentImage.visibility = View.VISIBLE
        attachmentImage.setOnClickListener { view: View -> openAttachment(message, view) }
        imageJob?.cancel()
        imageJob = MainScope().launch {
            withContext(Dispatchers.IO) {
                val attachmentId = message.attachment?.id ?: return@withContext
                // Tries the attachment path first, then the local attachment path. If neither
                // decodes, nothing changes and the placeholder stays.
                var bitmap = BitmapFactory.decodeFile(ChatUtils.getAttachmentPath(attachmentId))
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeFile(ChatUtils.getLocalAttachmentPath(attachmentId))
                }
                if (bitmap != null) {
                    // Cropping runs on the IO thread; rounding and setting the bitmap happen on
                    // the main thread.
                    val croppedBitmap = ChatUtils.cropThumbnail(bitmap)
                    withContext(Dispatchers.Main) {
                        // Clears the placeholder to transparent before the rounded thumbnail is
                        // set.
                        attachmentImage.setImageResource(android.R.color.transparent)
                        val roundedBitmap = ChatUtils.roundBitmap(croppedBitmap!!, ChatUtils.dpToPxRounded(18),
                                TextUtils.isEmpty(message.displayMessage), message.replyToMessage == null
                        )
                        attachmentImage.setImageBitmap(roundedBitmap)
                    }
                }
            }
        }
    }

    /**
     * Applies the tint to the expand label, the download icon's background and the links in the
     * caption.
     */
    fun resetState() {
        ChatUtils.tintTextView(expandMessage)
        ChatUtils.tintDrawable(downloadIcon.context, downloadIcon.background)
        ChatUtils.tintLinkText(attachmentText)
    }

    private fun openAttachment(message: ZIMMessage, view: View) {
        // May be null; it is passed as is to the viewer.
        val activity = itemView.findActivity()
        val attachment = message.attachment!!
        ChatUtils.openAttachmentViewer(activity, message.sessionId, message.messageId, message.index, attachment.name!!, //name
                attachment.type!!, //contentType
                attachment.size!!, //size
                attachment.id!! //id
        )
    }

    /**
     * Checks the view's context, then unwraps one ContextWrapper level; if neither is an Activity
     * it returns null.
     */
    fun View.findActivity(): Activity? {
        return when {
            context is Activity -> context as Activity
            else -> {
                val baseContext = (context as ContextWrapper).baseContext
                if (baseContext is Activity) {
                    baseContext
                } else null
            }
        }
    }

    /**
     * Passes this row's sender avatar view to markSenderImageHidden together with the lists and
     * position.
     */
    fun openMessageList(chatMessages: List<*>?, messageList: ArrayList<ZIMMessage>, position: Int) {
        ChatUtils.markSenderImageHidden(chatMessages, messageList, position, senderImage)
    }

    companion object factory {
        /**
         * Inflates with attachToRoot false because RecyclerView attaches the row view itself.
         */
        fun create(parent: ViewGroup): AttachmentImageViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_attachment_image, parent, false)
            return AttachmentImageViewHolder(view)
        }
    }
}
