/*
 * Shows an audio attachment inside a chat list row and connects it to a player shared across rows.
 * bind fills the text, bubble, reply and avatar views, then either downloads the attachment or,
 * when it is already downloaded, calls loadAttachment. loadAttachment picks a file URI or a local
 * path URI and hands it to startPlayback. startPlayback registers a state listener with the
 * AudioPlayer and sends the play button and seek bar through the PlayerCallback it gets back.
 * boundMessageId records which message the recycled row shows now, so download results that arrive
 * late for an earlier message are dropped.
 */
package chat.attachment

import android.net.Uri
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
import app.headers.ChatMessageViews
import app.headers.ChatUiHelper
import app.headers.ChatUtils
import app.im.ImManager
import com.zoho.im.core.domain.model.ZIMMessageDirection
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.IMConfig
import com.zoho.im.sdk.ui.utils.views.ChatItemLayout
import com.zoho.im.sdk.ui.utils.views.CheckableImageView
import com.zoho.im.sdk.ui.utils.views.IMTextView
import com.zoho.im.sdk.ui.utils.views.RoundedImageView
import com.zoho.im.sdk.ui.utils.views.RoundedProgressBar
import com.zoho.im.sdk.ui.utils.views.ViewState
import zim.model.ZIMMessage
import java.io.File

class AudioAttachmentViewHolder(
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {
    // View references
    private val attachmentContainer: LinearLayout =
        itemView.findViewById<LinearLayout>(R.id.attachmentContainer)
    private val attachmentItemContainer: FrameLayout =
        itemView.findViewById<FrameLayout>(R.id.attachmentItemContainer)
    private val senderImage: RoundedImageView =
        itemView.findViewById<RoundedImageView>(R.id.attachmentSenderImage)
    private val timeText: IMTextView =
        itemView.findViewById<IMTextView>(R.id.attachmentTime)
    /**
     * Its checked state follows whether the player reports this row's message as playing, and
     * startPlayback resets it to unchecked.
     */
    val playOrPause: CheckableImageView =
        itemView.findViewById<CheckableImageView>(R.id.playOrPause)
    val audioSeekBar: SeekBar =
        itemView.findViewById<SeekBar>(R.id.audioSeekBar)
    private val chatLayout: ChatItemLayout =
        itemView.findViewById<ChatItemLayout>(R.id.chatLayout)
    private val documentContainer: RelativeLayout =
        itemView.findViewById<RelativeLayout>(R.id.documentContainer)
    private val downloadIcon: ImageView =
        itemView.findViewById<ImageView>(R.id.imageDownloadIcon)
    private val downloadProgress: RoundedProgressBar =
        itemView.findViewById<RoundedProgressBar>(R.id.download_progress)
    private val replyContainer: View =
        itemView.findViewById<View>(R.id.replyContainer)
    private val replyImage: ImageView =
        itemView.findViewById<ImageView>(R.id.replyImage)
    private val replySender: TextView =
        itemView.findViewById<TextView>(R.id.replySender)
    private val replyMessage: TextView =
        itemView.findViewById<TextView>(R.id.replyMessage)
    private val borderLine: View =
        itemView.findViewById<View>(R.id.borderLine)
    val attachmentText: TextView =
        itemView.findViewById<TextView>(R.id.attachmentText)
    val expandMessage: TextView =
        itemView.findViewById<TextView>(R.id.expandMessage)

    /**
     * Set on every bind. loadAttachment and startPlayback read it, so calling either before the
     * first bind throws UninitializedPropertyAccessException.
     */
    private lateinit var player: AudioPlayer

    /**
     * Holds the message this row shows now. The download callbacks compare against it because the
     * row may have been rebound to another message by the time they run.
     */
    private var boundMessageId: String? = null

    /**
     * Does nothing when the attachment has no id. When a download fails, the download icon is shown
     * again in place of the progress indicator.
     */
    private fun downloadAttachment(message: ZIMMessage) {
        // The success callback writes the bytes to the getAttachmentPath location for this id,
        // which is the same path loadAttachment checks for a file.
        message.attachment?.id?.let { attachmentId ->
            ImManager.instance.sessionService?.downloadAttachment(
                message.sessionId,
                message.attachment?.id!!,
                { bytes ->
                    ChatUiHelper.writeFileBytes(ChatUtils.getAttachmentPath(attachmentId), bytes)
                    // Runs after the bytes are written, so loadAttachment finds the file at the
                    // attachment path. The download answers on a background thread; the views change
                    // on the main thread.
                    itemView.post { if (boundMessageId == message.messageId) loadAttachment(message) }
                },
                {
                    // Only a row that still shows this message goes back to the download icon. A
                    // row rebound to another message keeps its own state.
                    itemView.post {
                        if (boundMessageId == message.messageId) {
                            downloadProgress.visibility = View.GONE
                            downloadIcon.visibility = View.VISIBLE
                        }
                    }
                },
            )
        }
    }

    /**
     * Tints the expand label, the play button background, the seek bar track and thumb, and the
     * link text. bind calls it last, after all other binders have run.
     */
    fun applyThemeColors() {
        with(ChatUtils) {
            tintTextView(expandMessage)
            tintDrawable(playOrPause.context, playOrPause.background)
            tintDrawable(audioSeekBar.context, audioSeekBar.progressDrawable)
            tintDrawable(audioSeekBar.context, audioSeekBar.thumb)
            tintLinkText(attachmentText)
        }
    }

    fun bind(
        message: ZIMMessage,
        showAvatar: Boolean,
        hasStartMargin: Boolean,
        hasEndMargin: Boolean,
        itemLongClickListener: (ZIMMessage) -> Unit,
        replyMessageClickListener: (ZIMMessage) -> Unit,
        player: AudioPlayer,
    ) {
        // Stored first because loadAttachment, which may be reached further down, calls
        // startPlayback, and startPlayback uses this player.
        this.player = player
        this.boundMessageId = message.messageId
        // Asks the player to pause this message's id on every bind, before any new listener is
        // registered for the row.
        player.pause(message.messageId)

        ChatMessageViews.bindTextPreview(
            view = attachmentText,
            message = message,
        )

        ChatMessageViews.bindStatusText(timeText, message)

        ChatMessageViews.bindAvatar(senderImage, message, showAvatar)

        ChatMessageViews.setBubbleBackground(attachmentContainer, message)

        ChatMessageViews.bindClickListener(
            view = expandMessage,
            message = message,
            onClickListener = View.OnClickListener {
                // The label's current text decides the toggle. "See more" means the text is
                // collapsed, so it expands to the full source text. Any other label collapses the
                // text to the first 250 characters plus an ellipsis.
                if (expandMessage.text == itemView.context.getString(R.string.see_more)) {
                    expandMessage.text = itemView.context.getString(R.string.see_less)
                    ChatMessageViews.bindDataSourceText(attachmentText, message)
                } else {
                    expandMessage.text =
                        itemView.context.getString(R.string.see_more)
                    attachmentText.text =
                        message.displayMessage.substring(0, 250) + "..."
                }
            },
        )

        ChatMessageViews.bindReplyContainer(
            repliedMessage = message.replyToMessage,
            messsageDirection = message.direction,
            container = replyContainer,
            replyImage = replyImage,
            replySender = replySender,
            replyMessage = this.replyMessage,
            replyMessageClickListener = replyMessageClickListener,
            borderLine = borderLine,
        )

        ChatMessageViews.bindLongClickListener(
            itemView = itemView,
            itemLongClickListener = itemLongClickListener,
            message = message,
        )

        // Outgoing messages draw the layout in the active state, and incoming messages draw it in
        // the idle state.
        if (message.direction == ZIMMessageDirection.OUT) {
            chatLayout.chatMode = ViewState.getActiveState()
        } else {
            chatLayout.chatMode = ViewState.getIdleState()
        }

        // A tap starts the download and swaps the icon for the progress indicator. The callbacks
        // in downloadAttachment hide the indicator again later.
        downloadIcon.setOnClickListener {
            downloadAttachment(message)
            downloadIcon.visibility = View.GONE
            downloadProgress.visibility = View.VISIBLE
        }

        ChatMessageViews.bindEmptyReply(
            repliedMessage = message.replyToMessage,
            replyContainer = replyContainer,
            messageTextView = attachmentText,
        )

        // While the attachment is not downloaded, the play button stays hidden until
        // loadAttachment shows it after the download.
        if (!ChatMessageViews.isAttachmentDownloaded(message)) {
            playOrPause.visibility = View.GONE
            // When the configured radius equals the default radius, the download starts on bind. Otherwise it
            // waits for a tap on the download icon.
            if (ImManager.instance.imUiConfiguration.radius == IMConfig.DEFAULTS.getRadius()) {
                downloadIcon.visibility = View.GONE
                downloadProgress.visibility = View.VISIBLE
                downloadAttachment(message)
            } else {
                downloadIcon.visibility = View.VISIBLE
                downloadProgress.visibility = View.GONE
            }
        } else {
            playOrPause.visibility = View.VISIBLE
            downloadProgress.visibility = View.GONE
            // The attachment is already available, so the player is set up right away.
            loadAttachment(message)
        }

        // Apply reply margins using utility
        ChatMessageViews.setReplyMargins(
            attachmentItemContainer,
            hasStartMargin,
            hasEndMargin,
        )

        // Apply theme colors
        applyThemeColors()
    }

    /**
     * Shows the player controls and hides both download views, whichever path led here.
     */
    fun loadAttachment(message: ZIMMessage) {
        downloadProgress.visibility = View.GONE
        downloadIcon.visibility = View.GONE
        documentContainer.visibility = View.VISIBLE
        playOrPause.visibility = View.VISIBLE

        // Without an attachment id the controls are shown, but no playback is set up.
        message.attachment?.id?.let { attachmentId ->

            val file = File(ChatUtils.getAttachmentPath(attachmentId))

            // When no file exists at the download path, the local attachment path is parsed as a
            // URI and used instead.
            if (!file.exists()) {
                startPlayback(
                    message.messageId,
                    Uri.parse(ChatUtils.getLocalAttachmentPath(attachmentId)),
                )
                return
            }

            startPlayback(msgId = message.messageId, fileUri = Uri.fromFile(file))
        }
    }

    /**
     * Each call registers a fresh state listener and replaces the click and seek listeners, so a
     * rebound row controls only the callback for its latest message.
     */
    fun startPlayback(msgId: String, fileUri: Uri) {
        documentContainer.visibility = View.VISIBLE
        playOrPause.setChecked(false)
        // Shows a stopped state at position zero until the first state update arrives.
        audioSeekBar.progress = 0

        val callback = player.play(
            msgId = msgId,
            uri = fileUri,
            stateListener = object : AudioPlayer.PlayerStateListener {
                override fun onStateChanged(state: AudioPlayer.State) {
                    // Ignore state updates that belong to another message
                    if (player.currentMessageId != msgId) {
                        playOrPause.setChecked(false)
                        return
                    }
                    playOrPause.setChecked(state.isPlaying)
                    with(audioSeekBar) {
                        // max is set only when it changes, and before progress, so the new
                        // progress is not clamped to an older, smaller max.
                        if (max != state.maxProgress) {
                            max = state.maxProgress
                        }
                        progress = state.progress
                    }
                }
            },
        )

        playOrPause.setOnClickListener {
            // Unchecked means stopped, so a tap asks to play; checked asks to stop playing. No
            // seek position is passed.
            callback.requestPlay(play = !playOrPause.isChecked(), seekTo = null)
        }

        audioSeekBar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                // Progress set from onStateChanged arrives here with fromUser false, so player
                // updates do not loop back into the player as seeks.
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean,
                ) {
                    // Seek only when the change comes from the user
                    if (fromUser) callback.requestPlay(play = true, seekTo = progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            },
        )
    }

    /**
     * The contract this holder needs from a shared player. play reports State through the listener
     * and returns a callback for the controls, and currentMessageId tells each row whether an
     * update is its own.
     */
    interface AudioPlayer {

        /**
         * maxProgress and progress are copied straight into the seek bar's max and progress.
         */
        data class State(
            val isPlaying: Boolean,
            val maxProgress: Int,
            val progress: Int,
        )

        val currentMessageId: String?

        fun play(
            msgId: String,
            uri: Uri,
            stateListener: PlayerStateListener,
        ): PlayerCallback
        fun pause(currentMsgId: String)

        interface PlayerCallback {
            fun requestPlay(play: Boolean, seekTo: Int?)
        }

        interface PlayerStateListener {
            fun onStateChanged(state: State)
        }
    }

    // Factory to create AudioAttachmentViewHolder
    companion object FACTORY {
        /**
         * Inflates the audio row with attachToRoot false, because RecyclerView adds the row to its
         * parent itself.
         */
        fun create(parent: ViewGroup): AudioAttachmentViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_attachment_audio, parent, false)
            return AudioAttachmentViewHolder(view)
        }
    }
}
