/*
 * Shows one chat message that carries an attachment as a RecyclerView row: a document card, an
 * image, a video thumbnail or an audio player. bind first fills the shared parts of the row (text,
 * status, avatar, bubble, reply preview, long-press), then checks whether the file is already
 * stored locally. If it is, showAttachment picks a view from the file name's MIME type. If not,
 * the document card is shown and downloadAttachment saves the bytes and later calls showAttachment
 * on the main thread. boundMessage, videoJob and mediaPlayer hold per-row state, so async results
 * and players from an earlier message do not act on a reused row.
 */
package chat.attachment

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.headers.ChatMessageViews.bindAvatar
import app.headers.ChatMessageViews.bindEmptyReply
import app.headers.ChatMessageViews.bindLongClickListener
import app.headers.ChatMessageViews.bindReplyContainer
import app.headers.ChatMessageViews.bindStatusText
import app.headers.ChatMessageViews.bindTextPreview
import app.headers.ChatMessageViews.isAttachmentDownloaded
import app.headers.ChatMessageViews.setBubbleBackground
import app.headers.ChatMessageViews.setReplyMargins
import app.headers.ChatUiHelper
import app.headers.ChatUtils
import app.headers.ChatUtils.roundBitmap
import app.headers.ChatUtils.scaleBitmap
import app.im.ImManager
import com.zoho.im.core.domain.model.ZIMMessageDirection
import com.zoho.im.sdk.R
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

class AttachmentViewHolder2(itemView: View  ) : RecyclerView.ViewHolder(itemView) {
    private val attachmentText: TextView = itemView.findViewById(R.id.attachmentText)
    val attachmentView: ImageView = itemView.findViewById(R.id.attachmentView)
    private val attachmentContainer: LinearLayout = itemView.findViewById(R.id.attachmentContainer)
    private val attachmentItemContainer: FrameLayout = itemView.findViewById(R.id.attachmentItemContainer)
    private val attachmentSenderImage: RoundedImageView = itemView.findViewById(R.id.attachmentSenderImage)
    private val attachmentTime: IMTextView = itemView.findViewById(R.id.attachmentTime)
    private val attachmentAudioContainer: RelativeLayout = itemView.findViewById(R.id.attachmentAudioContainer)
    private val playOrPause:ImageView = itemView.findViewById(R.id.playOrPause)
    val audioSeekBar:SeekBar =  itemView.findViewById(R.id.audioSeekBar)

    private var chatLayout: ChatItemLayout = itemView.findViewById(R.id.chatLayout)
    private var documentContainer: RelativeLayout = itemView.findViewById(R.id.documentContainer)
    private var imageThumb:ImageView = itemView.findViewById (R.id.imageThumb)
    private var documentName:TextView = itemView.findViewById (R.id.documentName)
    private var documentSize:TextView = itemView.findViewById (R.id.documentSize)
    private var imageDownloadIcon: ImageView = itemView.findViewById(R.id.imageDownloadIcon)
    private var downloadProgress: RoundedProgressBar = itemView.findViewById(R.id.downloadProgress)

    private var replyContainer: View = itemView.findViewById(R.id.replyContainer)
    private var replyImage: ImageView = itemView.findViewById(R.id.replyImage)
    private var replySender: TextView = itemView.findViewById(R.id.replySender)
    private var replyMessage: TextView = itemView.findViewById(R.id.replyMessage)

    private var borderLine: View = itemView.findViewById(R.id.borderLine)


    /**
     * The setter is private, so other classes can only read the player. playAudio releases the old
     * player before it replaces it.
     */
    var mediaPlayer: MediaPlayer? = null
        private set

    /**
     * Holds the message last passed to bind. Download callbacks compare its messageId with their
     * own message so they skip a row that has since been reused for another message.
     */
    private var boundMessage: ZIMMessage? = null
    /**
     * Holds the video thumbnail coroutine. It is cancelled on every bind and at the start of
     * showVideo, so a thumbnail that arrives late cannot land on a newer message.
     */
    private var videoJob: Job? = null

    fun bind(
        message: ZIMMessage,
        showAvatar: Boolean,
        addBottomSmallMargin: Boolean,
        addTopLargeMargin: Boolean,
        itemLongClickListener: (ZIMMessage) -> Unit,
        replyMessageClickListener: (ZIMMessage) -> Unit
    ) {
        // This is set before any download starts below, so the callbacks of those downloads
        // compare against this message.
        boundMessage = message
        videoJob?.cancel()
        bindTextPreview(attachmentText, message)
        bindStatusText(attachmentTime, message)
        bindAvatar(attachmentSenderImage, message, showAvatar)

        setBubbleBackground(attachmentContainer, message)
        // Reply
        bindReplyContainer(
            message.replyToMessage,
            message.direction,
            replyContainer,
            replyImage,
            replySender,
            replyMessage,
            replyMessageClickListener,
            borderLine
        )

        // showAttachment gives attachmentView its own click listener, which takes its touches. So
        // the long-press is set on the media view as well as on the whole row.
        bindLongClickListener(itemView, itemLongClickListener, message)
        bindLongClickListener(attachmentView, itemLongClickListener, message)


        // Outgoing messages give ChatItemLayout its active state; incoming messages give it the
        // idle state.
        if (message.direction == ZIMMessageDirection.OUT) {
            chatLayout.chatMode = ViewState.getActiveState()
        } else {
            chatLayout.chatMode = ViewState.getIdleState()
        }

        // A tap starts the download and swaps the icon for the progress bar. The onError callback
        // in downloadAttachment swaps them back so the user can retry.
        imageDownloadIcon.setOnClickListener {
            downloadAttachment(message)
            imageDownloadIcon.visibility = View.GONE
            downloadProgress.visibility = View.VISIBLE
        }

        bindEmptyReply(message.replyToMessage, replyContainer, attachmentText)

        // When the file is not local yet, the document card shows its name, size and type icon. If
        // the configured radius equals the default radius, the download starts at once and both
        // the icon and the progress bar are hidden. Otherwise their visibility is not changed
        // here, and the download waits for a tap.
        if (!isAttachmentDownloaded(message)) {
            showDocument(message)
            if (ImManager.instance.imUiConfiguration.radius == IMConfig.DEFAULTS.getRadius()) {
                imageDownloadIcon.visibility = View.GONE
                downloadProgress.visibility = View.GONE
                downloadAttachment(message)
            }
        } else {
            downloadProgress.visibility = View.GONE
            showAttachment(message)
        }
        setReplyMargins(attachmentItemContainer, addBottomSmallMargin, addTopLargeMargin)
    }

    /**
     * Returns the context if it is an Activity. Otherwise it unwraps one level of ContextWrapper
     * and returns its baseContext only if that is an Activity, else null.
     */
    fun View.findActivity(): Activity? {
        return when {
            context is Activity -> context as Activity
            else -> (context as ContextWrapper).baseContext as? Activity
        }
    }


    /**
     * Download attachment async
     *
     * */
    private fun downloadAttachment(message: ZIMMessage) {
        // With no attachment id, it returns without a request, so no callback ever runs. The id
        // captured here also gives the local file path.
        val attachmentId = message.attachment?.id ?: return
        val sessionId = message.sessionId
        // The call is skipped when sessionService is null.
        ImManager.instance.sessionService?.downloadAttachment(
            sessionId = sessionId,
            attachmentId = message.attachment?.id!!,
            onSuccess = { bytes ->
                ChatUiHelper.writeFileBytes(ChatUtils.getAttachmentPath(attachmentId), bytes)
                // The download answers on a background thread; the views change on the main thread.
                itemView.post {
                    // The bytes are written to disk before this check, whichever message the row
                    // shows by now. Only the view switch is limited to a row still bound to this
                    // message.
                    if (boundMessage?.messageId == message.messageId) {
                        showAttachment(message)
                    }
                }
            },
            onError = {
                itemView.post {
                    // On failure the progress bar is swapped back for the download icon, but only
                    // if the row still shows this message.
                    if (boundMessage?.messageId == message.messageId) {
                        downloadProgress.visibility = View.GONE
                        imageDownloadIcon.visibility = View.VISIBLE
                    }
                }
            }
        )
    }

    /**
     * Both indicators are cleared and the document card is shown by default. Then the MIME type of
     * the file name picks the view: image, video or audio. A type that contains none of these
     * words keeps the document card.
     */
    fun showAttachment(message: ZIMMessage) {
        downloadProgress.visibility = View.GONE
        imageDownloadIcon.visibility = View.GONE
        documentContainer.visibility = View.VISIBLE
        attachmentAudioContainer.visibility = View.GONE
        attachmentView.visibility = View.GONE
        attachmentView.visibility = View.GONE

        // A tap opens ChatUtils.openAttachmentViewer with the session, message, index and
        // attachment fields. The non-null assertions need name, type, size and id to be set at tap
        // time.
        attachmentView.setOnClickListener {
            val activity = itemView.findActivity()
            val sId = message.sessionId
            val mId = message.messageId
            val index = message.index
            val name = message.attachment?.name!!
            val type = message.attachment?.type!!
            val size = message.attachment?.size!!
            val attachmentId = message.attachment?.id!!
            ChatUtils.openAttachmentViewer(activity, sId, mId, index, name, type, size, attachmentId)
        }
        message.attachment?.let {
            val attachmentId = it.id
            val fileName = it.name
            if(attachmentId!=null&&fileName!=null) {
                // The match is on a substring, so a type such as "image/png" contains "image" and
                // goes to showImage. The image test comes first, then video, then audio.
                if (ChatUtils.getMimeType(fileName).contains("image")) {
                    showImage(message)
                } else if (ChatUtils.getMimeType(fileName).contains("video"))
                    showVideo(message)
                else if (ChatUtils.getMimeType(fileName).contains("audio")) {
                    // The local path is parsed as a Uri because MediaPlayer.setDataSource takes a
                    // Context and a Uri here.
                    val fileUri: Uri = Uri.parse(ChatUtils.getAttachmentPath(attachmentId))
                    playAudio(fileUri)
                }
            }
        }
    }

    /**
     * The thumbnail is built from the local file on the IO dispatcher, because frame extraction
     * can be slow. Only the setImageBitmap step switches back to the main thread.
     */
    fun showVideo(message: ZIMMessage) {
        attachmentContainer.visibility = View.VISIBLE
        attachmentAudioContainer.visibility = View.GONE
        documentContainer.visibility = View.GONE
        attachmentView.visibility = View.VISIBLE
        videoJob?.cancel()
        // Each call creates a new MainScope. The only handle kept is videoJob, and that is what
        // bind and the next showVideo cancel.
        videoJob = MainScope().launch {
            withContext(Dispatchers.IO) {
                message.attachment?.let {
                    val attachmentId = it.id
                    var thumbnail: Bitmap? = null
                    if (attachmentId != null) {
                        thumbnail =
                            ThumbnailUtils.createVideoThumbnail(
                                ChatUtils.getAttachmentPath(attachmentId),
                                MediaStore.Images.Thumbnails.FULL_SCREEN_KIND
                            )
                    }
                    if (thumbnail != null) {
                        withContext(Dispatchers.Main) {
                            // The frame is scaled to 320 by 250 dp and rounded with an 18 dp
                            // radius. roundBitmap also receives whether the message has no text
                            // and whether it has no reply.
                            attachmentView.setImageBitmap(
                                roundBitmap(scaleBitmap(thumbnail,
                                    ChatUtils
                                        .dpToPxRounded(320), ChatUtils.dpToPxRounded(250)
                                )!!,
                                        ChatUtils.dpToPxRounded(18),
                                        TextUtils.isEmpty(message.displayMessage),
                                        message.replyToMessage == null
                                    )
                            )
                        }

                    }
                }
            }
        }
    }

    fun playAudio(fileUri: Uri) {
        attachmentView.visibility = View.GONE
        attachmentAudioContainer.visibility = View.VISIBLE
        documentContainer.visibility = View.GONE
        // The previous player is released first, so a reused row never keeps an old player it can
        // no longer reach.
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer()
        mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        try {
            mediaPlayer?.setDataSource(attachmentItemContainer.context, fileUri)
            // prepare is the synchronous variant, so duration can be read as soon as the try block
            // finishes.
            if (!mediaPlayer!!.isPlaying){
                mediaPlayer?.prepare()
            }
        } catch (e: Exception) {
            // Any failure in setDataSource or prepare drops the player and falls back to the
            // document card. The seek bar and the button are then left without listeners from this
            // call.
            mediaPlayer?.release()
            mediaPlayer = null
            attachmentAudioContainer.visibility = View.GONE
            documentContainer.visibility = View.VISIBLE
            return
        }

        // The seek bar range is the duration in milliseconds, so progress values pass straight to
        // seekTo. For example, a 30-second clip gives max 30000.
        audioSeekBar.max = mediaPlayer!!.duration
        audioSeekBar.progressDrawable.setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN)
        audioSeekBar.thumb.setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN)

        // Every 100 ms while playing, this copies currentPosition into the seek bar and re-posts
        // itself. It stops when it is removed on pause, or when mediaPlayer is null, through the
        // elvis return.
        val runnable = object : Runnable {
            override fun run() {
                if (audioSeekBar != null) {
                    audioSeekBar.progress = mediaPlayer?.currentPosition ?: return
                    audioSeekBar.postDelayed(this, 100)
                }
            }
        }
        // The icon shows the action the next tap will take. Pausing also removes the polling
        // runnable, and starting posts it again.
        playOrPause.setOnClickListener {
            if (mediaPlayer!!.isPlaying) {
                playOrPause.setImageDrawable(attachmentView.context.resources.getDrawable(R.drawable.ic_play_im))
                mediaPlayer?.pause()
                audioSeekBar.removeCallbacks(runnable)
            } else {
                playOrPause.setImageDrawable(attachmentView.context.resources.getDrawable(R.drawable.ic_pause_im))
                mediaPlayer?.start()
                audioSeekBar.postDelayed(runnable, 100)
            }
        }

        audioSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek the player. Updates made by the polling runnable arrive
                // with fromUser false, so they do not feed back into seekTo.
                if (fromUser) {
                    mediaPlayer?.seekTo(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })


    }

    /**
     * The whole file is decoded on the calling thread and scaled to 320 by 250 dp. If the id is
     * missing or decoding returns null, the image view stays visible with its previous content.
     */
    fun showImage(message: ZIMMessage) {
        attachmentContainer.visibility = View.VISIBLE
        attachmentAudioContainer.visibility = View.GONE
        attachmentView.visibility = View.VISIBLE
        documentContainer.visibility = View.GONE

        val attachmentId = message.attachment?.id ?: return

        val bitmap = BitmapFactory.decodeFile(ChatUtils.getAttachmentPath(attachmentId)) ?: return
        attachmentView.setImageBitmap(
            scaleBitmap(bitmap, ChatUtils.dpToPxRounded(320), ChatUtils.dpToPxRounded(250)))

    }

    /**
     * The icon is chosen by substrings of the MIME type: "pdf", then "xls", then "ppt", and a
     * later match overrides an earlier one. With no match the default file icon stays. A missing
     * attachment or file name returns before any visibility change.
     */
    fun showDocument(message: ZIMMessage) {
        var drawable: Drawable = ImManager.instance.appContext.resources.getDrawable(R.drawable.ic_file_default)
        val attachment = message.attachment ?: return
        val fileName = attachment.name ?: return
        if (ChatUtils.getMimeType(fileName).contains("pdf")) {
            drawable = ImManager.instance.appContext.resources.getDrawable(R.drawable.ic_impdf)
        }
        if (ChatUtils.getMimeType(fileName).contains("xls")) {
            drawable = ImManager.instance.appContext.resources.getDrawable(R.drawable.ic_xls)
        }
        if (ChatUtils.getMimeType(fileName).contains("ppt")) {
            drawable = ImManager.instance.appContext.resources.getDrawable(R.drawable.ic_imppt)
        }

        attachmentView.visibility = View.GONE
        attachmentAudioContainer.visibility = View.GONE
        documentContainer.visibility = View.VISIBLE

        imageThumb.setImageDrawable(drawable)
        documentName.text = attachment.name
        documentSize.text = ChatUtils.formatFileSize(message.attachment?.size?.toLong()!!)
    }

    companion object {
        /**
         * attachToRoot is false because RecyclerView attaches row views itself.
         */
        fun create(parent: ViewGroup): AttachmentViewHolder2 {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_attachment, parent, false)
            return AttachmentViewHolder2(view)
        }
    }

}
