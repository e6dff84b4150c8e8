/*
 * Builds the Android views that show a canned-message template inside a chat bubble. The header
 * can be text, image, video or document, and it is followed by the display message, an optional
 * footer and a vertical list of button labels. addMessageViews is the only public entry point, and
 * it appends these views to the caller's container in a fixed order. For a media header, the code
 * derives a cache key from the attachment and binds a local copy if one exists. Otherwise it adds
 * a spinner, requests the bytes by uuid through ImManager's session service, writes them under
 * ChatUtils.getAttachmentPath, and updates the views in the callbacks. The only shared state is
 * those files on disk, keyed by resolveKey's result or by the uuid.
 */
package app.headers

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.im.ImManager
import alnotor.CannedAttachment
import alnotor.CannedButton
import alnotor.CannedFooter
import alnotor.CannedHeader
import alnotor.Translation
import com.zoho.im.core.ZIMError
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.alnotor.IMCannedHeaderType
import com.zoho.im.sdk.ui.utils.views.IMTextView
import com.zoho.im.sdk.ui.utils.views.RoundedProgressBar
import java.io.File

/**
 * Singleton with no fields; every builder creates fresh views from the given Context, so nothing
 * is reused between calls.
 */
object CannedMessageRenderer {
    /**
     * Adds one row per button: a thin divider in the bubble color, then a centered single-line
     * label in the accent tint. For example, three buttons give six children. An empty array gives
     * an empty container that has only its top margin. No click listeners are attached to the
     * labels here.
     */
    private fun buildOptionList(context: Context, buttons: Array<CannedButton>): View {
      val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // The 4dp top margin separates the list from the spacer added above it by
                // addMessageViews.
                setMargins(0, ChatUtils.dpToPxRounded(4), 0, 0)
            }
        }

        container.orientation = LinearLayout.VERTICAL

        for (button in buttons) {
            val divider = View(context).apply {
                // The divider is 0.8dp high, converted with the float-based dpToPx2 rather than
                // the integer dpToPxRounded used elsewhere.
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.MATCH_PARENT,
                    ChatUtils.dpToPx2(0.8f)
                )
                setBackgroundColor(ChatUtils.getBubbleColor(context))
            }
            container.addView(divider)

            val textView = IMTextView(context).apply {
                text = button.message
                gravity = Gravity.CENTER
                isSingleLine = true
                // A middle ellipsis keeps both the start and the end of a long label visible on
                // its single line.
                ellipsize = TextUtils.TruncateAt.MIDDLE
                textSize = 16f
                // Short labels are still at least Dimensions.size pixels wide.
                minWidth = Dimensions.size
                setPadding(
                    ChatUtils.dpToPxRounded(8),
                    ChatUtils.dpToPxRounded(16),
                    ChatUtils.dpToPxRounded(8),
                    ChatUtils.dpToPxRounded(16)
                )
                setTextColor(ChatUtils.getAccentTint(context))
            }

            container.addView(textView)
        }

        return container
    }

    /**
     * Renders the footer message in the header color at 16sp. A null footer leaves the text null,
     * so the TextView shows nothing.
     */
    private fun buildTextBlock(context: Context, footer: CannedFooter?): TextView {
        return IMTextView(context).apply {
            text = footer?.message
            setTextColor(ChatUtils.getHeaderColor(context))
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
            )
            textSize = 16f
            setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)
        }
    }

    /**
     * Document header. With an id, it shows the name and size and then either opens a local copy
     * or offers a download on tap. Without an id but with a uuid, it starts a fetch straight away.
     */
    private fun buildDocumentView(context: Context, header: CannedHeader): View {
        val layout = FrameLayout(context)
        layout.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // attachToRoot is false, so the inflated view gets layout params suited to the FrameLayout
        // but is not added to it; the method returns inflatedView itself.
        val inflatedView =
            LayoutInflater.from(layout.context).inflate(R.layout.view_file_input, layout, false)
       val mediaTitle: TextView =
            inflatedView.findViewById(R.id.documentName)
       val mediaSubTitle: TextView =
            inflatedView.findViewById(R.id.documentSize)
        val imageDownloadLayout: FrameLayout =
            inflatedView.findViewById(R.id.imageDownloadIcon)
       val roundedProgressBar: View =
            inflatedView.findViewById(R.id.download_progress)
       val fileTypeThumb: ImageView =
           inflatedView.findViewById(R.id.fileTypeThumb)
        // The id branch treats the attachment as a known file whose name and size can be shown
        // before any download.
        if (header.attachment?.id != null) {
            mediaTitle.setText(header.attachment?.name)
            // Size must be present: the !! throws NullPointerException when the attachment or its
            // size is null.
            val size = header.attachment?.size?.toLong()!!
            mediaSubTitle.setText(ChatUtils.formatFileSize(size))
            // Because id is non-null here, resolveKey returns the id itself, so fileId equals
            // attachment.id.
            val fileId = resolveKey(header.attachment!!)
            val file = File(ChatUtils.getAttachmentPath(fileId))
            val fileExists = file.exists()
            // A local copy exists, so the download control and progress are hidden and a
            // MIME-based icon is shown. Tapping the icon opens the file.
            if (fileExists) {
               imageDownloadLayout.setVisibility(View.GONE)
               roundedProgressBar.setVisibility(View.GONE)
               fileTypeThumb.setVisibility(View.VISIBLE)
                // A missing MIME type falls back to the empty string for the icon lookup.
                val fileType = header.attachment!!.type ?: ""
                fileTypeThumb.setImageDrawable(
                    ChatUtils.getIconForMime(
                        fileType,
                        context.getTheme()
                    )
                )
                fileTypeThumb.setOnClickListener { clicked: View? ->
                    this.onDocumentClick(
                        header,
                        context,
                        fileId,
                        clicked
                    )
                }
            } else {
                // No local copy yet. The fetch starts only when the download control is tapped,
                // and downloadDocument then saves the file under fileId's path.
                imageDownloadLayout.setOnClickListener { clicked: View? ->
                    this.downloadDocument(
                        imageDownloadLayout, roundedProgressBar, fileTypeThumb,
                        header, fileId, context, clicked
                    )
                }
            }
        } else {
            // Without an id, a non-empty uuid triggers an immediate fetch behind a centered 32dp
            // spinner, and the bytes are stored under the uuid's path.
            if (!TextUtils.isEmpty(header.attachment?.uuid)) {
                val progressBar = RoundedProgressBar(context)

                progressBar.isIndeterminate = true
                progressBar.visibility = View.VISIBLE
                val params = FrameLayout.LayoutParams(
                    ChatUtils.dpToPxRounded(32),
                    ChatUtils.dpToPxRounded(32)
                )
                params.gravity = Gravity.CENTER
                layout.addView(progressBar, params)
                // If sessionService is null, no request is made and the views stay in their
                // initial state.
                val chatRepository = ImManager.instance.sessionService
                if (chatRepository != null) {
                    chatRepository.getSessionByUuid(
                        header.attachment?.uuid!!,
                        { imageBytes: ByteArray ->
                            ChatUiHelper.writeFileBytes(
                                ChatUtils.getAttachmentPath(
                                    header.attachment!!.uuid!!
                                ), imageBytes
                            )
                            // After the write, visibility switches from progress and download
                            // control to the type icon. No click listener is set on this path.
                            roundedProgressBar.setVisibility(View.GONE)
                           imageDownloadLayout.setVisibility(View.GONE)
                           fileTypeThumb.setVisibility(View.VISIBLE)
                            val fileType = header.attachment!!.type ?: ""
                            fileTypeThumb.setImageDrawable(
                                ChatUtils.getIconForMime(
                                    fileType,
                                    context.getTheme()
                                )
                            )
                        },
                        { error: ZIMError -> })
                }
            }
        }
        return inflatedView
    }

    /**
     * Opens the file stored at fileId's attachment path, using the attachment's MIME type. If the
     * type is null, nothing happens.
     */
    private fun onDocumentClick(header: CannedHeader, context: Context, fileId: String, view: View?) {
        val fileType = header.attachment!!.type
        if (fileType != null) {
            ChatUtils.openFile(context, fileType, File(ChatUtils.getAttachmentPath(fileId)))
        }
    }

    /**
     * Runs when the download control is tapped. It shows progress, hides the other two views, and
     * requests the bytes by uuid. A successful write goes to fileId's path, so the next render of
     * this header finds the file through the exists() check in buildDocumentView.
     */
    private fun downloadDocument(
        imageDownloadLayout: FrameLayout,
        roundedProgressBar: View,
        fileTypeThumb: ImageView,
        header: CannedHeader,
        fileId: String,
        context: Context,
        clickView: View?
    ) {
        imageDownloadLayout.setVisibility(View.GONE)
        roundedProgressBar.setVisibility(View.VISIBLE)
        fileTypeThumb.setVisibility(View.GONE)
        val chatRepository = ImManager.instance.sessionService
        if (chatRepository != null) {
            chatRepository.getSessionByUuid(
                header.attachment?.uuid!!,
                { imageBytes: ByteArray ->
                    try {
                        // If this write throws, the catch block still reveals the thumbnail, but
                        // without an icon or a click listener.
                        ChatUiHelper.writeFileBytes(ChatUtils.getAttachmentPath(fileId), imageBytes)
                        roundedProgressBar.setVisibility(View.GONE)
                       imageDownloadLayout.setVisibility(View.GONE)
                       fileTypeThumb.setVisibility(View.VISIBLE)
                        val fileType = header.attachment!!.type ?: ""
                        fileTypeThumb.setImageDrawable(
                            ChatUtils.getIconForMime(
                                fileType,
                                context.getTheme()
                            )
                        )
                        // The thumbnail only becomes tappable after the file has been saved. The
                        // tap is forwarded to openDocument.
                        fileTypeThumb.setOnClickListener { forwardClick: View? ->
                            this.openDocument(
                                header,
                                context,
                                fileId,
                                forwardClick
                            )
                        }
                    } catch (e: Exception) {
                        // Saving failed: still show the file thumbnail
                        roundedProgressBar.setVisibility(View.GONE)
                       imageDownloadLayout.setVisibility(View.GONE)
                       fileTypeThumb.setVisibility(View.VISIBLE)
                    }
                },
                { error: ZIMError ->
                    roundedProgressBar.setVisibility(View.GONE)
                   imageDownloadLayout.setVisibility(View.GONE)
                   fileTypeThumb.setVisibility(View.VISIBLE)
                })
        }
    }

    /**
     * Does the same lookup as onDocumentClick: the attachment's MIME type plus the file at
     * fileId's path. A null type does nothing.
     */
    private fun openDocument(header: CannedHeader, context: Context, fileId: String, view: View?) {
        val fileType = header.attachment!!.type
        if (fileType != null) {
            ChatUtils.openFile(context, fileType, File(ChatUtils.getAttachmentPath(fileId)))
        }
    }


    /**
     * Wraps the inflated view_image in a full-width FrameLayout so that a spinner can be stacked,
     * centered, over the image. The wrapper is what gets returned.
     */
    private fun buildImageView(context: Context, header: CannedHeader): View {
      val layout = FrameLayout(context)
        layout.layoutParams =
            ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
            )
       val inflatedView =
            LayoutInflater.from(layout.context).inflate(R.layout.view_image, layout, false)
       val imageView: ImageView = inflatedView.findViewById(R.id.imageView)
        layout.addView(inflatedView)

        // resolveKey always returns a string, so key is null only when the attachment itself is
        // null.
        val key = header.attachment?.let { resolveKey(it) }

        if (key != null) {
            when {
                // Already cached
                ZimMessageViews.isFileCached(key) -> {
                    ZimMessageViews.bindImageThumbnail(key, header.attachment?.name!!, imageView, true)
                }

                // Not cached
                else -> {
                    // A centered 32dp indeterminate spinner overlays the image until the bytes
                    // arrive.
                    val progressBar = RoundedProgressBar(context)
                    progressBar.isIndeterminate = true
                    progressBar.visibility = View.VISIBLE
                    val params = FrameLayout.LayoutParams(
                        ChatUtils.dpToPxRounded(32),
                        ChatUtils.dpToPxRounded(32)
                    )
                    params.gravity = Gravity.CENTER
                    layout.addView(progressBar, params)
                    // When key differs from the uuid, a copy may already be cached under the uuid.
                    // For example, with id "a1" and uuid "u9", "a1" may be missing while "u9" is
                    // present, so the image is bound from "u9" and the spinner is hidden.
                    if (ZimMessageViews.isFileCached(header.attachment!!.uuid!!)) {
                        progressBar.visibility = View.GONE
                        ZimMessageViews.bindImageThumbnail(
                            header.attachment!!.uuid!!,
                            header.attachment?.name!!,
                            imageView,
                            true
                        )
                    } else {
                        val chatRepository = ImManager.instance.sessionService
                        if (chatRepository != null) {
                            // Otherwise the bytes are fetched by uuid but written under key, so
                            // the next render takes the cached fast path. On error only the
                            // spinner is hidden, which leaves the image empty.
                            chatRepository.getSessionByUuid(
                                header.attachment?.uuid!!,
                                { imageBytes: ByteArray ->
                                    ChatUiHelper.writeFileBytes(
                                        ChatUtils.getAttachmentPath(key),
                                        imageBytes
                                    )
                                    progressBar.visibility = View.GONE
                                    ZimMessageViews.bindImageThumbnail(
                                        key, header.attachment?.name!!, imageView, true
                                    )
                                },
                                { error: ZIMError -> progressBar.visibility = View.GONE })
                        }
                    }

                }
            }
        } else {
            // Handles the keyless case. It looks up by uuid and returns early if the file is
            // cached, so no spinner is added then.
            if (!TextUtils.isEmpty(header.attachment?.uuid)) {
                if (ZimMessageViews.isFileCached(header.attachment!!.uuid!!)) {
                    ZimMessageViews.bindImageThumbnail(
                        header.attachment!!.uuid!!,
                        header.attachment?.name!!,
                        imageView,
                        true
                    )
                    return layout
                }
                val progressBar = RoundedProgressBar(context)
                progressBar.isIndeterminate = true
                progressBar.visibility = View.VISIBLE
                val params = FrameLayout.LayoutParams(
                    ChatUtils.dpToPxRounded(32),
                    ChatUtils.dpToPxRounded(32)
                )
                params.gravity = Gravity.CENTER
                layout.addView(progressBar, params)

                val chatRepository = ImManager.instance.sessionService
                if (chatRepository != null) {
                    // The bytes are saved under the uuid's path. Here both the key and the name
                    // argument receive the uuid, and the last argument is false, whereas the
                    // cached paths pass true.
                    chatRepository.getSessionByUuid(
                        header.attachment?.uuid!!,
                        { imageBytes: ByteArray ->
                            ChatUiHelper.writeFileBytes(
                                ChatUtils.getAttachmentPath(header.attachment!!.uuid!!),
                                imageBytes
                            )
                            progressBar.visibility = View.GONE
                            ZimMessageViews.bindImageThumbnail(
                                header.attachment!!.uuid!!,
                                header.attachment?.uuid!!,
                                imageView,
                                false
                            )
                        },
                        { error: ZIMError -> })
                }
            }
        }
        return layout
    }


    /**
     * Renders a TEXT header in bold, 16sp, in the header color. Passing the current typeface to
     * setTypeface keeps its family while applying bold.
     */
    private fun buildTextView(context: Context, header: CannedHeader): TextView {
        return IMTextView(context).apply {
            text = header.message
            setTextColor(ChatUtils.getHeaderColor(context))
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
            )
            setPadding(0, 0, 0, 0)
            textSize = 16f
            setTypeface(typeface, Typeface.BOLD)
            setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)
        }
    }

    /**
     * Video header, following the same key and cache logic as buildImageView, plus a play icon.
     * The icon is hidden while the spinner shows and made visible after a bind or a failure. The
     * non-cached branch does not do a second lookup under the uuid.
     */
    private fun buildVideoView(context: Context, header: CannedHeader): View {
     val layout = FrameLayout(context)
        layout.layoutParams =
            ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
            )

       val inflatedView =
            LayoutInflater.from(layout.context).inflate(R.layout.view_video, layout, false)
        val imageView: ImageView = inflatedView.findViewById(R.id.viedeoView)
        val videoIcon: ImageView = inflatedView.findViewById(R.id.videoPlayIcon)
       layout.addView(inflatedView)
       // As for images, key is null only when there is no attachment.
       val key = header.attachment?.let { resolveKey(it) }

        if (key != null) {
            when {
                // Already cached
                ZimMessageViews.isFileCached(key) -> {
                    ZimMessageViews.bindVideoThumbnail(key, header.attachment?.name!!, imageView, true)
                    videoIcon.visibility = View.VISIBLE
                }

                // Not cached
                else -> {

                    val progressBar = RoundedProgressBar(context)
                    progressBar.isIndeterminate = true
                    progressBar.visibility = View.VISIBLE
                    val params = FrameLayout.LayoutParams(
                        ChatUtils.dpToPxRounded(32),
                        ChatUtils.dpToPxRounded(32)
                    )
                    params.gravity = Gravity.CENTER
                    layout.addView(progressBar, params)

                    // The play icon stays hidden until the fetch finishes, whether it succeeds or
                    // fails.
                    videoIcon.visibility = View.GONE
                    val chatRepository = ImManager.instance.sessionService
                    if (chatRepository != null) {
                        chatRepository.getSessionByUuid(
                            header.attachment?.uuid!!,
                            { imageBytes: ByteArray ->
                                ChatUiHelper.writeFileBytes(
                                    ChatUtils.getAttachmentPath(key),
                                    imageBytes
                                )
                                progressBar.visibility = View.GONE
                                videoIcon.visibility = View.VISIBLE
                                ZimMessageViews.bindVideoThumbnail(
                                    key, header.attachment?.name!!, imageView, true
                                )
                            },
                            { error: ZIMError ->
                                progressBar.visibility = View.GONE
                                videoIcon.visibility = View.VISIBLE
                            })
                    }

                }
            }
        } else {
            // In the keyless case with a uuid, a cached file is bound first; the spinner and fetch
            // below still follow, with the result written and bound under the uuid.
            if (!TextUtils.isEmpty(header.attachment?.uuid)) {
                if (ZimMessageViews.isFileCached(header.attachment?.uuid!!)) {
                    ZimMessageViews.bindVideoThumbnail(
                        header.attachment?.uuid!!,
                        header.attachment?.name!!,
                        imageView,
                        true
                    )
                    videoIcon.visibility = View.VISIBLE
                }

                val progressBar = RoundedProgressBar(context)
                progressBar.isIndeterminate = true
                progressBar.visibility = View.VISIBLE
                val params = FrameLayout.LayoutParams(
                    ChatUtils.dpToPxRounded(32),
                    ChatUtils.dpToPxRounded(32)
                )
                params.gravity = Gravity.CENTER
                layout.addView(progressBar, params)

                val chatRepository = ImManager.instance.sessionService
                if (chatRepository != null) {
                    chatRepository.getSessionByUuid(
                        header.attachment?.uuid!!,
                        { imageBytes: ByteArray ->
                            ChatUiHelper.writeFileBytes(
                                ChatUtils.getAttachmentPath(header.attachment!!.uuid!!),
                                imageBytes
                            )
                            progressBar.visibility = View.GONE
                            videoIcon.visibility = View.VISIBLE
                            ZimMessageViews.bindVideoThumbnail(
                                header.attachment!!.uuid!!,
                                header.attachment?.uuid!!,
                                imageView,
                                false
                            )
                        },
                        { error: ZIMError -> })
                }
            }
        }
        return layout
    }

    /**
     * Chooses the builder by header type. The when has no else branch, so as an expression it must
     * cover every IMCannedHeaderType value, and adding a type means adding a branch here.
     */
    private fun buildView(context: Context, header: CannedHeader): View {
        return when (header.type) {
            IMCannedHeaderType.TEXT -> buildTextView(context, header)
            IMCannedHeaderType.IMAGE -> buildImageView(context, header)
            IMCannedHeaderType.VIDEO ->buildVideoView(context,header)
          IMCannedHeaderType.DOCUMENT ->buildDocumentView(context,header)
            IMCannedHeaderType.UNKNOWN -> View(context) // fallback empty view
        }
    }

    /**
     * Renders the main message in the same color and size as header text, but not bold. Padding is
     * zeroed so the text edges line up with the container.
     */
    private fun buildMessageText(context: Context, message: String): TextView {
        return IMTextView(context).apply {
            text = message
            setTextColor(ChatUtils.getHeaderColor(context))
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
            )
            setPadding(0, 0, 0, 0)
            textSize = 16f
            setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START)
        }
    }

    /**
     * Adds a blank full-width gap of 16dp. addMessageViews puts one after the header, the message
     * and the footer, but not after the buttons.
     */
    private fun buildSpacer(context: Context): View {
        return View(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ChatUtils.dpToPxRounded(16)
            )
        }
    }

    /**
     * Returns the first available of id, uuid, the name's hashCode, the url's hashCode, and
     * finally the attachment's own hashCode, as decimal strings. For example, id null and uuid
     * "u7" gives "u7". If id and uuid are both null, any two attachments with the same name get
     * the same key. Hash-based keys can be negative and start with '-'.
     */
    private fun resolveKey(attachment: CannedAttachment): String {
        return attachment.id ?: attachment.uuid ?: attachment.name?.hashCode()?.toString() ?: attachment.url
            ?.hashCode()
            ?.toString() ?: attachment.hashCode().toString()
    }

    /**
     * Appends, in order: header plus spacer, message plus spacer, footer plus spacer, then
     * buttons. Each optional part appears only when translation, its templateItems and that member
     * are all non-null. A null translation therefore yields just the message and one spacer. The
     * container's orientation is left to the caller.
     */
    fun addMessageViews(
        context: Context,
        container: ViewGroup,
        displayMessage: String,
        translation: Translation?
    ) {
        // templateItems is read again through ?. on each access rather than being captured once.
        if (translation?.templateItems != null && translation.templateItems?.header != null) {
            translation.templateItems?.header?.let {
                container.addView(buildView(context, it))
                container.addView(buildSpacer(context))
            }

        }

        container.addView(buildMessageText(context, displayMessage))
        container.addView(buildSpacer(context))

        if (translation?.templateItems != null && translation.templateItems?.footer != null) {
            container.addView(buildTextBlock(context, translation.templateItems?.footer))
            container.addView(buildSpacer(context))
        }
        if (translation?.templateItems != null && translation.templateItems?.buttons != null) {
            // The !! relies on the null check above; buttons is read again here.
            container.addView(buildOptionList(context, translation.templateItems?.buttons!!))

        }


    }
}
