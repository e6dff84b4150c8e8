/*
 * Renders a list of comments, one row each, showing avatar, author, formatted time, an HTML body
 * in a WebView, a more-options button and an attachment thumbnail grid. LoadMoreAdapter holds the
 * items; onBindViewHolder casts each one to Comment, and CommentViewHolder.bind fills the row. The
 * HTML is built on an IO coroutine and loaded on the main thread. Link taps go to the
 * OnCommentActionListener set through setCallback, while option taps and attachment actions go to
 * the constructor's listener. The attachment grid waits for its container's first measured width
 * before it picks a column count.
 */
package app.attachments.grid

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feeds.FeedTextFormatter
import app.locale2.ThemeHelper
import app.model5.RecordModel
import loadmore.LoadMoreAdapter
import com.zoho.support.R
import com.zoho.flux.R as FluxR
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils
import comment.model.Comment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.AgentCache
import java.util.regex.Pattern

class CommentListAdapter(
    recyclerView: RecyclerView,
    layoutManager: RecyclerView.LayoutManager,
    private val entityId: Long,
    val moduleId: Long,
    private val listener: OnMoreOptionClickListener,
    private val readOnly: Boolean
) : LoadMoreAdapter(recyclerView, layoutManager, null) {

    /**
     * Gets taps on a row's more-option button, and is also handed to every AttachmentGridAdapter
     * for thumbnail actions.
     */
    interface OnMoreOptionClickListener {
        fun onMoreOptionClick(item: Any, view: View)
        fun onActionSelected(action: RecordModel)
    }

    /**
     * In this adapter only onMentionClicked and onUrlClicked are invoked, both from links inside a
     * comment's WebView.
     */
    interface OnCommentActionListener {
        fun onItemSelected(item: Any)
        fun onMentionClicked(mentionId: String)
        fun onLinkClicked(token: String?)
        fun onUrlClicked(url: String?, item: Any)
    }

    /**
     * Stays null until setCallback runs; link taps before then are consumed without notifying
     * anyone.
     */
    private var callback: OnCommentActionListener? = null

    fun setCallback(callback: OnCommentActionListener) {
        this.callback = callback
    }

    init {
        // Turns off the base adapter's load-more behaviour for this list.
        isLoadMoreEnabled = false
    }

    inner class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rootView: View = view
        private val cardView: CardView = view.findViewById(R.id.activity_comment_layout_root)
        private val avatarView: ImageView = view.findViewById(R.id.agent_image)
        private val nameView: TextView = view.findViewById(R.id.agent_name)
        private val timeView: TextView = view.findViewById(R.id.commented_time)
        private val contentView: WebView = view.findViewById(R.id.comment_content)
        private val moreOptionButton: ImageView = view.findViewById(R.id.more_option)
        private val attachmentList: RecyclerView = itemView.findViewById(R.id.attachment_container)
        private val attachmentContainer: View = itemView.findViewById(R.id.attach_layout_container)
        private val attachmentsHeader: TextView = itemView.findViewById(R.id.attachments_header_text)
        /**
         * Keeps the coroutine that builds this row's HTML, so a rebind of a recycled holder can
         * cancel it before stale content reaches the WebView.
         */
        private var htmlJob: Job? = null

        /**
         * Typography tokens reapplied to these three views on every bind.
         */
        private val textStyles =
            mapOf(
                nameView to FluxR.style.typography_android_label_medium_regular,
                timeView to FluxR.style.typography_android_label_small_regular,
                attachmentsHeader to FluxR.style.typography_android_label_small_regular
            )

        // Number of thumbnail tiles that fit in the measured container; fewer than 3 falls back to 2.
        private fun thumbnailColumns(): Int {
            // Tile width plus a 4dp margin on each side. Example: with a 100px tile and 4dp equal
            // to 8px, tileW is 116, so a 500px container gives 4 columns and a 300px one gives 2.
            val tileW =
                itemView.context.resources.getDimension(R.dimen.attachment_thumb_nail_tile_width) +
                    ViewUtils.dpToPx(4f) * 2
            val cols = attachmentContainer.measuredWidth / tileW.toInt()
            return if (cols < 3) 2 else cols
        }

        @Suppress("UNCHECKED_CAST")
        private fun bindAttachments(list: List<Any>) {
            // Runs only after the container has a measured width; each bind installs a fresh
            // layout manager and adapter.
            attachmentList.layoutManager = GridLayoutManager(itemView.context, thumbnailColumns())
            // Thumbnail actions reach the same listener as the row's more-option button.
            attachmentList.adapter = AttachmentGridAdapter(entityId, list as MutableList<RecordModel>, listener)
        }

        fun bind(comment: Comment) {
            applyThemeColors()
            ToastHelper.applyTextViewFluxTokens(textStyles)

            // Avatar and name appear only when the comment has a commenter id. Otherwise both are
            // cleared, so a recycled row never keeps the previous author.
            if (!comment.commenterId.isNullOrEmpty()) {
                AgentCache.loadAvatar(
                    itemView.context,
                    comment.commentedBy,
                    comment.commenterPhotoURL,
                    avatarView
                )
                nameView.text = comment.commentedBy
            } else {
                avatarView.setImageDrawable(null)
                nameView.text = ""
            }

            // Parses an ISO-style UTC timestamp with milliseconds and shows day, short month, year
            // and 12-hour time with AM/PM.
            timeView.text = DateTimeUtil.convertDate(
                comment.commentedTime,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "dd MMM yyyy hh:mm a"
            )

            // Stops the previous row's HTML job so a late result cannot overwrite this comment's
            // body.
            htmlJob?.cancel()
            // The HTML document is built off the main thread; the WebView calls below must run on
            // the main thread, hence withContext.
            htmlJob = CoroutineScope(Dispatchers.IO).launch {
                val html = FeedTextFormatter.buildEmailHtmlDocument(
                    comment.htmlContent,
                    entityId.toString(),
                    moduleId.toString(),
                    FeedTextFormatter.parseJsonArray(comment.mentions)
                )
                withContext(Dispatchers.Main) {
                    contentView.loadDataWithBaseURL("", html, "text/html", "utf-8", "")
                    // The client is replaced on each bind so its closure refers to the comment
                    // currently shown.
                    contentView.webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(
                            view: WebView?,
                            url: String?
                        ): Boolean {
                            try {
                                // A URL containing the mention prefix followed by digits passes
                                // the text after that prefix, the numeric user id, to
                                // onMentionClicked; every other URL goes to onUrlClicked together
                                // with the comment.
                                val matcher = Pattern.compile("deskapp:comment mention://user/\\d+")
                                    .matcher(url ?: "")
                                if (matcher.find()) {
                                    matcher.group(0)?.split("deskapp:comment mention://user/")?.last()
                                        ?.let { callback?.onMentionClicked(it) }
                                } else {
                                    callback?.onUrlClicked(url, comment)
                                }
                            } catch (e: Exception) {
                            }
                            // Returning true stops the WebView from navigating itself, so each
                            // link is left to the callback.
                            return true
                        }
                    }
                }
            }

            // Read-only rows hide the button and clear its listener, so a recycled row cannot keep
            // an earlier click handler.
            if (readOnly) {
                moreOptionButton.visibility = View.GONE
                moreOptionButton.setOnClickListener(null)
            } else {
                moreOptionButton.visibility = View.VISIBLE
                moreOptionButton.setOnClickListener { listener.onMoreOptionClick(comment, moreOptionButton) }
                // The accessibility label joins the localized word for a comment with the
                // comment's plain content.
                moreOptionButton.contentDescription = moreOptionButton.context.getString(
                    R.string.accessibility_content_more_option_of,
                    itemView.context.getString(R.string.common_blueprint_list_comment) + " " + comment.content
                )
            }

            val list = comment.attachments
            // A null or empty attachment list hides the whole attachment section.
            if (list.isNullOrEmpty()) {
                attachmentContainer.visibility = View.GONE
            } else {
                attachmentContainer.visibility = View.VISIBLE
                val ctx = itemView.context
                // The plural string is used for more than one attachment. Example: three
                // attachments show the plural title followed by " - 3".
                attachmentsHeader.text = (
                    ctx.getString(
                        if (list.size > 1) R.string.common_attachments else R.string.common_attachment
                    ) + " - " + list.size
                    )
                // The grid's column count depends on the container width, so wait until it is measured.
                attachmentContainer.viewTreeObserver.addOnPreDrawListener(
                    object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            // Until the container has a positive width, the listener stays
                            // registered and drawing proceeds. Once the width is measured, it
                            // removes itself and binds the grid.
                            if (attachmentContainer.measuredWidth > 0) {
                                attachmentContainer.viewTreeObserver.removeOnPreDrawListener(this)
                                bindAttachments(list)
                            }
                            return true
                        }
                    }
                )
            }
        }

        /**
         * Called at the start of every bind, so recycled rows pick up the current theme colors.
         */
        fun applyThemeColors() {
            cardView.setCardBackgroundColor(ThemeHelper.getDeskCoreColor(FluxR.attr.color_bg_surface_primary))
            nameView.setTextColor(ThemeHelper.getDeskCoreColor(FluxR.attr.color_text_primary))
            timeView.setTextColor(ThemeHelper.getDeskCoreColor(FluxR.attr.color_text_secondary))
            val iconTint = ThemeHelper.getDeskCoreColor(FluxR.attr.color_icon_tertiary)
            moreOptionButton.imageTintList = ColorStateList.valueOf(iconTint)
            attachmentsHeader.setTextColor(ThemeHelper.getDeskCoreColor(FluxR.attr.color_text_tertiary))
            rootView.findViewById<View>(R.id.list_divider)
                .setBackgroundColor(ThemeHelper.getDeskCoreColor(FluxR.attr.color_border_secondary))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommentViewHolder) {
            // Only CommentViewHolder rows are bound; any other holder type is left untouched.
            holder.bind(items[position] as Comment)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Every view type inflates the same comment layout, not attached to the parent yet.
        val view = inflater.inflate(R.layout.activity_comment_layout, parent, false)
        return CommentViewHolder(view)
    }
}
