/*
 * Shows one chat message with a video attachment as a RecyclerView row: the text preview, time and
 * status, avatar, reply preview, and a thumbnail with download, play and size indicators. bind
 * fills every view. If the file is not on disk, bind starts a download or shows a download icon;
 * otherwise it calls showPlayable, which sets up a tap that opens the file in another app and then
 * calls loadThumbnail. Download callbacks and the thumbnail coroutine both compare against
 * boundMessage before touching views, so a row recycled to another message ignores late results.
 * thumbnailJob holds the one pending thumbnail load, and each new load cancels it first.
 */
package chat.attachment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider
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

import java.io.File
import java.util.Locale

/**
 * Built through create; each field looks up a view by id once from the inflated item layout, so
 * that layout must contain every id used here.
 */
class AttachmentVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val attachmentView = itemView.findViewById<ImageView>(R.id.attachmentView)
    private val videoContainer = itemView.findViewById<FrameLayout>(R.id.videoContainer)
    private val attachmentItemContainer =
        itemView.findViewById<FrameLayout>(R.id.attachmentItemContainer)
    private val attachmentSenderImage =
        itemView.findViewById<RoundedImageView>(R.id.attachmentSenderImage)
    private val attachmentTime = itemView.findViewById<IMTextView>(R.id.attachmentTime)
    private val attachmentTimeSecondary =
        itemView.findViewById<IMTextView>(R.id.attachmentTime2)
    private val chatLayout =
        itemView.findViewById<ChatItemLayout>(R.id.chatLayout)
    private val downloadIcon = itemView.findViewById<ImageView>(R.id.videDownloadIcon)
    private val playIcon = itemView.findViewById<ImageView>(R.id.videoPlayIcon)
    private val downloadProgress =
        itemView.findViewById<RoundedProgressBar>(R.id.downloadProgress)
    private val attachmentSize = itemView.findViewById<TextView>(R.id.attachmentSize)

    private val replyContainer = itemView.findViewById<View>(R.id.replyContainer)
    private val replyImage = itemView.findViewById<ImageView>(R.id.replyImage)
    private val replySender = itemView.findViewById<TextView>(R.id.replySender)
    private val replyMessage = itemView.findViewById<TextView>(R.id.replyMessage)
    private val borderLine = itemView.findViewById<View>(R.id.borderLine)
    val expandMessage = itemView.findViewById<TextView>(R.id.expandMessage)
    val attachmentText = itemView.findViewById<TextView>(R.id.attachmentText)
    /**
     * The message most recently passed to bind. Async callbacks compare it by identity (===), so
     * an equal but different instance counts as a different message.
     */
    private var boundMessage: ZIMMessage? = null
    /**
     * The thumbnail coroutine in flight, if any; loadThumbnail replaces it and bind cancels it.
     */
    private var thumbnailJob: Job? = null
    /**
     * Applies the theme tint to the expand label and to the backgrounds of the download and play
     * icons; bind calls it as its last step.
     */
    fun setupIconBackgrounds() {
        ChatUtils.tintTextView(expandMessage)
        ChatUtils.tintDrawable(downloadIcon.context, downloadIcon.background)
        ChatUtils.tintDrawable(playIcon.context, playIcon.background)
    }

    fun bind(
        message: ZIMMessage,
        showAvatar: Boolean,
        showTopMargin: Boolean,
        showBottomMargin: Boolean,
        itemLongClickListener: (ZIMMessage) -> Unit,
        replyMessageClickListener: (ZIMMessage?) -> Unit
    ) {
        // This must be set before any download or thumbnail work starts, because their callbacks
        // check against it.
        boundMessage = message
        // Drops a thumbnail still loading for the message this row showed before.
        thumbnailJob?.cancel()
        ChatMessageViews.bindTextPreview(attachmentText, message)
        ChatMessageViews.bindStatusText(attachmentTime, message)
        ChatMessageViews.bindStatusText(attachmentTimeSecondary, message)
        ChatMessageViews.bindTimeAndStatus(attachmentTime, attachmentTimeSecondary, message)
        ChatMessageViews.bindAvatar(attachmentSenderImage, message, showAvatar)
        ChatMessageViews.setBubbleBackground(videoContainer, message)
        // Toggles between the full text and a 250-character preview
        ChatMessageViews.bindClickListener(expandMessage, message, View.OnClickListener {
            // The label text is the only record of the expanded state: a label equal to see_more
            // means collapsed, and anything else means expanded.
            if (expandMessage.text.equals(itemView.context.getString(R.string.see_more))) {
                expandMessage.setText(itemView.context.getString(R.string.see_less))
                ChatMessageViews.bindDataSourceText(attachmentText, message)
            } else {
                expandMessage.setText(itemView.context.getString(R.string.see_more))
                attachmentText.text = message.displayMessage.substring(0, 250) + "..."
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
        ChatMessageViews.bindEmptyReply(
            message.replyToMessage,
            replyContainer, attachmentText
        )
        ChatMessageViews.bindLongClickListener(itemView, itemLongClickListener, message)
        ChatMessageViews.bindLongClickListener(attachmentView, itemLongClickListener, message)
        // Outgoing messages put the layout in the active state; every other direction gets the
        // idle state.
        if (message.direction == ZIMMessageDirection.OUT) {
            chatLayout.chatMode = ViewState.getActiveState()
        } else
            chatLayout.chatMode = ViewState.getIdleState()
        // A bubble-background bitmap is the placeholder until a thumbnail loads.
        val bitmap = AvatarUtils
            .getBubbleBackground(attachmentView.context, message.direction)
        val radius =
            ChatUtils.dpToPxRounded(310)
        val croppedBitmap = ChatUtils.cropBannerBitmap(bitmap, radius)!!

        // The placeholder is rounded with the same 18dp radius and the same two flags (text empty,
        // no reply) that loadThumbnail uses, so placeholder and thumbnail get the same shape.
        attachmentView.setImageBitmap(
            ChatUtils.roundBitmap(
                croppedBitmap,
                ChatUtils.dpToPxRounded(18), TextUtils.isEmpty(message.displayMessage),
                message.replyToMessage == null
            )
        )
        // This is set on every bind. It switches to the progress bar at once, before the download
        // answers.
        downloadIcon.setOnClickListener {
            startDownload(message)
            downloadIcon.visibility = View.GONE
            downloadProgress.visibility = View.VISIBLE

        }
        when {
            // There are three outcomes: a file on disk gives the play icon and thumbnail; a
            // missing file with the default radius gives the progress bar and a download; a
            // missing file otherwise gives the download icon.
            !ChatMessageViews.isAttachmentDownloaded(message) -> {
                // Downloads start automatically only when the configured radius equals the default radius.
                // Otherwise the download icon waits for a tap.
                if (ImManager.getInstance().imUiConfiguration.radius == IMConfig.DEFAULTS.getRadius()) {
                    downloadIcon.visibility = View.GONE
                    downloadProgress.visibility = View.VISIBLE
                    playIcon.visibility = View.GONE
                    startDownload(message)
                } else {
                    downloadIcon.visibility = View.VISIBLE
                    downloadProgress.visibility = View.GONE
                    playIcon.visibility = View.GONE
                }
            }

            else -> {
                downloadProgress.visibility = View.GONE
                playIcon.visibility = View.VISIBLE
                showPlayable(message)
            }
        }
        // The size comes from the attachment metadata, so it shows before the file is downloaded.
        // A message without an attachment or size makes the !! throw here.
        attachmentSize.text = ChatUtils.formatFileSize(
            message.attachment?.size?.toLong()!!
        )

        ChatMessageViews.setReplyMargins(attachmentItemContainer, showTopMargin, showBottomMargin)
        setupIconBackgrounds()
    }

    private fun startDownload(message: ZIMMessage) {
        // Without an attachment id nothing is requested, and neither callback ever runs.
        val attachmentId = message.attachment?.id ?: return
        // The success callback writes the bytes to getAttachmentPath, the first path that
        // showPlayable's tap and loadThumbnail read.
        ImManager.getInstance()
            .sessionService?.downloadAttachment(message.sessionId, message.attachment?.id!!, { bytes ->
                ChatUiHelper.writeFileBytes(ChatUtils.getAttachmentPath(attachmentId), bytes)
                // Views change only while this holder still shows the same message. On failure
                // the download icon returns so the download can be started again. The download answers
                // on a background thread; the views change on the main thread.
                itemView.post { if (boundMessage === message) showPlayable(message) }
            }, {
                // Like the success callback, failure goes through post so the views change on the
                // main thread.
                itemView.post {
                    if (boundMessage === message) {
                        downloadProgress.visibility = View.GONE
                        downloadIcon.visibility = View.VISIBLE
                    }
                }
            })

    }

    /**
     * Puts the row in the playable state and then starts the thumbnail. attachmentView is hidden
     * here, and loadThumbnail makes it visible again straight away.
     */
    fun showPlayable(message: ZIMMessage) {
        downloadProgress.visibility = View.GONE
        downloadIcon.visibility = View.GONE
        attachmentView.visibility = View.GONE
        attachmentView.visibility = View.GONE
        playIcon.visibility = View.VISIBLE
        attachmentView.setOnClickListener {
            // The tap looks first in the download path and then in the local path. If neither file
            // exists, the tap does nothing.
            val attachmentId = message.attachment?.id ?: return@setOnClickListener
            var file = File(ChatUtils.getAttachmentPath(attachmentId))
            if (!file.exists())
                file = File(ChatUtils.getLocalAttachmentPath(attachmentId))
            if (file.exists())
                openFile(videoContainer.context, file)
        }
        loadThumbnail(message)
    }

    /**
     * Loads the thumbnail on the IO dispatcher and sets it on the main thread. If decoding fails
     * at both paths, the placeholder from bind stays.
     */
    fun loadThumbnail(message: ZIMMessage) {
        videoContainer.visibility = View.VISIBLE
        attachmentView.visibility = View.VISIBLE
        thumbnailJob?.cancel()
        // MainScope() makes a new scope on each call. Keeping the Job is what lets a later bind or
        // load cancel this one.
        thumbnailJob = MainScope().launch {
            withContext(Dispatchers.IO) {
                val attachmentId = message.attachment?.id ?: return@withContext

                // Create bitmap
                var bitmap = ThumbnailUtils.createVideoThumbnail(
                    ChatUtils.getAttachmentPath(attachmentId),
                    MediaStore.Images.Thumbnails.FULL_SCREEN_KIND
                )

                // Fallback to local path
                if (bitmap == null) {
                    // This is the same download-path-then-local-path order that the tap uses.
                    bitmap = ThumbnailUtils.createVideoThumbnail(
                        ChatUtils.getLocalAttachmentPath(attachmentId),
                        MediaStore.Images.Thumbnails.FULL_SCREEN_KIND
                    )
                }

                // Exit if still null
                if (bitmap == null) return@withContext

                val viewWidth = bitmap.width
                val croppedBitmap = ChatUtils.cropThumbnail(bitmap)


                // The view update goes back to the main thread. The identity check discards a
                // thumbnail if the row was rebound while it was decoding.
                withContext(Dispatchers.Main) {
                    if (boundMessage !== message) return@withContext
                    attachmentView.setImageBitmap(
                        ChatUtils.roundBitmap(
                            croppedBitmap!!,
                            ChatUtils.dpToPxRounded(18),
                            TextUtils.isEmpty(message.displayMessage),
                            message.replyToMessage == null
                        )
                    )
                }
            }
        }
    }

    /**
     * Turns the file into a content URI through FileProvider, using the SDK's authority. That
     * authority must be non-null, and the file must sit under a path the provider exposes, or
     * getUriForFile throws.
     */
    fun openFile(context: Context, file: File) {
        val auth = ImManager.getInstance().imSdkConfiguration.authority!!

        val uri = FileProvider.getUriForFile(context, auth, file)
        // The MIME type comes from the URI's extension, lowercased: for example "clip.MP4" gives
        // "mp4" and then "video/mp4". An unknown extension gives a null type.
        val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        val mimeType =
            MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension.lowercase(Locale.getDefault()))
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, mimeType)
            // These grants let the chosen app read the content URI without storage permission of
            // its own.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        }
        // A chooser lets the user pick a player. If no app can handle the intent, the exception is
        // only printed, so the tap shows nothing.
        val chooser = Intent.createChooser(intent, context.getString(R.string.open_with))
        try {
            context.startActivity(chooser)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Hands the bubble list, message list and index to ChatUtils.markSenderImageHidden together
     * with this row's avatar view.
     */
    fun openGallery(bubbles: List<*>?, messageList: ArrayList<ZIMMessage>, index: Int) {
        ChatUtils.markSenderImageHidden(
            bubbles,
            messageList,
            index,
            attachmentSenderImage
        )
    }

    companion object {
        /**
         * Inflates with attachToRoot false, because RecyclerView attaches rows itself.
         */
        fun create(parent: ViewGroup): AttachmentVideoViewHolder {
            val root =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_attachment_video, parent, false)
            return AttachmentVideoViewHolder(root)
        }
    }
}
