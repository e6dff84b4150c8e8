/*
 * Binds article comments into a RecyclerView list that ends in a shimmer footer shown while more
 * comments can still be loaded. For each comment, the inner CommentViewHolder colours the card by
 * visibility, fills the header, and converts the comment to HTML on an IO coroutine before loading
 * it into a WebView on the main thread. It then shows or hides the role badge, user label, ticket
 * number, attachment grid and moderation section. Taps are routed to the required more-option
 * listener and to three optional ones set after construction: an OnCommentActionListener, an
 * ArticleCommentCallbacks and a CommentFilter. Because holders are recycled, bind sets each
 * optional view explicitly in both its shown and hidden branch.
 */
package com.zoho.support.articles.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.article3.ArticleComment2
import app.article3.CommentTicket
import app.attachments.grid.AttachmentGridAdapter
import app.attachments.grid.CommentListAdapter.OnCommentActionListener
import app.attachments.grid.CommentListAdapter.OnMoreOptionClickListener
import app.locale2.ThemeHelper
import app.sync5.toHtml
import app.model5.RecordModel
import android.os.Parcelable
import loadmore.LoadMoreAdapter
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.zoho.support.R
import com.zoho.support.component.ShimmerLinearLayout
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ToastHelper
import com.zoho.support.util.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.regex.Pattern
import media.AgentCache

/**
 * articleAuthorId is compared with each commenter's id to pick the author badge, and articleId is
 * passed to every attachment grid. moreOptionClickListener serves both the comment's menu icon and
 * the attachment grids.
 */
class ArticleCommentAdapter(recyclerView: RecyclerView, layoutManager: RecyclerView.LayoutManager,
    private val articleId: Long, private val sourceId: Long,
    private val articleAuthorId: Long,
    private val moreOptionClickListener: OnMoreOptionClickListener,
    loadMoreItemsListener: LoadMoreAdapter.LoadMoreItemsListener) :
    LoadMoreAdapter(recyclerView, layoutManager, loadMoreItemsListener) {

    /**
     * Lets the host decide, per comment, whether the more-option icon appears; with no filter set,
     * the icon is always shown.
     */
    interface CommentFilter {
        fun shouldShowMoreOption(comment: ArticleComment2): Boolean
    }

    /**
     * Receives mention, end-user, URL and approve taps; while null, those taps do nothing.
     */
    private var commentListener: OnCommentActionListener? = null
    /**
     * Receives avatar and ticket-number taps; while null, those taps do nothing.
     */
    private var callbacks: ArticleCommentCallbacks? = null
    private var visibilityFilter: CommentFilter? = null

    /**
     * Starts idle with the footer enabled, so bindFooter shows the shimmer as soon as canLoadMore
     * allows it.
     */
    init {
        isLoading = false
        showLoadMore = true
    }

    fun setCommentListener(callback: OnCommentActionListener) {
        commentListener = callback
    }

    fun setCallbacks(callBack: ArticleCommentCallbacks) {
        callbacks = callBack
    }

    fun setVisibilityFilter(listener: CommentFilter) {
        visibilityFilter = listener
    }

    /**
     * The footer is visible and animating only while both canLoadMore and showLoadMore hold;
     * otherwise it is gone and its shimmer is stopped. The cast relies on the footer holder coming
     * from onCreateFooterViewHolder.
     */
    override fun bindFooter(holder: RecyclerView.ViewHolder?) {
        if (this.canLoadMore() && this.showLoadMore) {
            holder?.itemView?.visibility = View.VISIBLE
            (holder as LoadMoreShimmerViewHolder).shimmerLayout.startShimmer()
        } else {
            holder?.itemView?.visibility = View.GONE
            (holder as LoadMoreShimmerViewHolder).shimmerLayout.stopShimmer()
        }
    }

    /**
     * Only comment rows are bound here, and the item at that position is expected to be an
     * ArticleComment2.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ArticleCommentAdapter.CommentViewHolder) {
            val comment: ArticleComment2 =
                items.get(position) as ArticleComment2
            holder.bind(comment)
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateFooterViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.article_comment_item_loadmore_shimmer, parent, false)
        return LoadMoreShimmerViewHolder(view)
    }

    /**
     * viewType is ignored, so every item row uses the same comment layout.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.article_comment_layout, parent, false)
        return CommentViewHolder(rootView)
    }

    class LoadMoreShimmerViewHolder(itemView: View) : LoadMoreAdapter.LoadMoreViewHolder(itemView) {
        val shimmerLayout: ShimmerLinearLayout = itemView.findViewById(R.id.shimmer)
    }

    /**
     * Inner so that bind can reach the adapter's listeners, articleId and articleAuthorId.
     */
    inner class CommentViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {

        private val cardView: CardView = itemView.findViewById(R.id.card_view)
        private val agentImage : ImageView = itemView.findViewById(R.id.agent_image)
        private val agentName : TextView = itemView.findViewById(R.id.agent_name)
        private val commentedTime : TextView = itemView.findViewById(R.id.commented_time)
        private val commentContent : WebView = itemView.findViewById(R.id.comment_content)
        private val moreOption : ImageView = itemView.findViewById(R.id.more_option)
        private val attachmentList : RecyclerView = itemView.findViewById(R.id.attachment_container)
        private val attachLayoutContainer : View = itemView.findViewById(R.id.attach_layout_container)
        private val attachmentsHeader : TextView = itemView.findViewById(R.id.attachments_header_text)
        private val privateOrPublic : TextView = itemView.findViewById(R.id.private_or_public)
        private val kbRole : TextView = itemView.findViewById(R.id.kbRole)
        private val userLabel : TextView = itemView.findViewById(R.id.user_label)
        private val ticketNumber : TextView = itemView.findViewById(R.id.ticket_number)
        private val moderationSection : MaterialCardView = itemView.findViewById(R.id.moderation_section)
        private val approveLabel : TextView = itemView.findViewById(R.id.approve_label)
        private val approveButton : MaterialButton = itemView.findViewById(R.id.approve)
        /**
         * The pending HTML conversion for this holder; bind cancels it so a slow conversion for an
         * earlier comment cannot load into the WebView after the holder is reused.
         */
        private var htmlJob: Job? = null

        /**
         * Returns fallback for a null string and for any string Color.parseColor rejects with a
         * RuntimeException; for example, "#12" yields fallback, while "#FF0000" is parsed.
         */
        private fun parseColorOr(value: String?, fallback: Int): Int {
            if (value == null) return fallback
            return try {
                Color.parseColor(value)
            } catch (e: RuntimeException) {
                fallback
            }
        }

        /**
         * Pairs each text view with its typography style; bind applies the whole map on every
         * call.
         */
        private val styleMap = mapOf(
            agentName to com.zoho.flux.R.style.typography_android_label_medium_regular,
            commentedTime to com.zoho.flux.R.style.typography_android_label_small_regular,
            attachmentsHeader to com.zoho.flux.R.style.typography_android_label_small_regular,
            privateOrPublic to com.zoho.flux.R.style.typography_android_label_small_regular,
            kbRole to com.zoho.flux.R.style.typography_android_label_2x_small_regular,
            userLabel to com.zoho.flux.R.style.typography_android_label_2x_small_regular,
            ticketNumber to com.zoho.flux.R.style.typography_android_label_medium_medium,
            approveLabel to com.zoho.flux.R.style.typography_android_label_medium_regular,
            approveButton to com.zoho.flux.R.style.typography_android_label_small_medium
        )

        // Number of thumbnail tiles that fit in the container's width, at least 2
        private fun getAttachmentColumnCount(): Int {
            // Adds 4dp of margin on each side of a tile. For example, with a 300px container, an
            // 80px tile and 8px of margin, 300 / 88 gives 3 columns.
            val attachmentWidth : Float = (ViewUtils.dpToPx(4f) * 2).toFloat()
            val calculatedColumnCount : Int = attachLayoutContainer.measuredWidth / (itemView.context.resources.getDimension(R.dimen.attachment_thumb_nail_tile_width) + attachmentWidth).toInt()
            // Results of 0, 1 or 2 all become 2, so an unmeasured container still gets a
            // two-column grid.
            return if (calculatedColumnCount < 3) 2 else calculatedColumnCount
        }
        
        /**
         * Builds a fresh grid each call; only RecordModel entries reach the grid adapter, and
         * other Parcelables are dropped.
         */
        private fun renderAttachments(attachments : List<Parcelable>) {
            attachmentList.layoutManager = GridLayoutManager(itemView.context, getAttachmentColumnCount())
            attachmentList.adapter = AttachmentGridAdapter(articleId, attachments.filterIsInstance<RecordModel>().toMutableList(), moreOptionClickListener)
        }

        fun bind(comment: ArticleComment2) {

            // Applied on every bind so recycled rows get the same typography.
            ToastHelper.applyTextViewFluxTokens(styleMap)
            // isPublic is nullable; both null and false take the private styling.
            if(comment.isPublic == true){
                cardView.setBackgroundColor(ContextCompat.getColor(rootView.context,R.color.surface_comment_public))
                cardView.background = ContextCompat.getDrawable(rootView.context, R.drawable.conversation_public_comment_background)
                privateOrPublic.text = rootView.resources.getString(R.string.conversation_public_comment)
                privateOrPublic.setTextColor(ContextCompat.getColor(rootView.context,R.color.public_comment_text))
            }
            else{
                cardView.setBackgroundColor(ContextCompat.getColor(rootView.context,R.color.surface_comment_private))
                cardView.background = ContextCompat.getDrawable(rootView.context, R.drawable.conversation_private_comment_background)
                privateOrPublic.text = rootView.resources.getString(R.string.conversation_private_comment)
                privateOrPublic.setTextColor(ContextCompat.getColor(rootView.context,R.color.private_comment_text))
            }

            AgentCache.loadImage(itemView.context, comment.commenterName, comment.commenter.photoURL, agentImage)

            // Agent avatars report id and name. Other commenters report a numeric id taken from
            // their web URL, and no callback fires when that URL has no trailing digits.
            agentImage.setOnClickListener {
                if(comment.commenter.type == "AGENT") {
                    callbacks?.onAgentClick(comment.commenter.id, comment.commenter.name)
                }
                else{
                    // The user id is the trailing number of the profile link
                    val pattern = "(\\d+)$"
                    // For example, a webUrl ending in "/profile/12345" gives 12345.
                    val compiledPattern = Pattern.compile(pattern)
                    val matcher = compiledPattern.matcher(comment.commenter.webUrl)
                    val userId = if (matcher.find()) {
                        val number = matcher.group(1)
                        number?.toLong()
                    } else null
                    userId?.let {
                        callbacks?.onUserClick(it)
                    }
                }
            }

            agentName.text = comment.commenter.name
            agentName.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_primary))

            // Parses the stored timestamp with the first pattern and shows it as day, abbreviated
            // month, year and 12-hour time with an AM/PM marker.
            commentedTime.text = DateTimeUtil.convertDate(comment.commentedTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy hh:mm a")
            commentedTime.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_secondary))

            // Cancels the previous comment's conversion before starting this one.
            htmlJob?.cancel()
            // toHtml runs on the IO dispatcher, and the WebView is touched only inside the Main
            // context.
            htmlJob = CoroutineScope(Dispatchers.IO).launch {
                val html = toHtml(comment)
                withContext(Dispatchers.Main) {
                    // The base URL and history URL are both empty strings.
                    commentContent.loadDataWithBaseURL("", html, "text/html", "utf-8", "")
                    // A new client is installed each bind, so link taps report the comment
                    // currently bound.
                    commentContent.webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                            try {
                                val mentionUserPattern = Pattern.compile("deskapp:comment mention://user/\\d+").matcher(url ?: "")
                                val mentionEndUserPattern = Pattern.compile("deskapp:comment mention://enduser/\\d+").matcher(url ?: "")
                                // Agent mentions are checked first, then end-user mentions; any
                                // other URL goes to onUrlClicked together with the comment.
                                when{
                                    mentionUserPattern.find() -> {
                                        val userId = mentionUserPattern.group(0)?.split("deskapp:comment mention://user/")?.last()
                                        userId?.let { occurrenceId ->
                                            commentListener?.onMentionClicked(occurrenceId)
                                        }
                                    }
                                    mentionEndUserPattern.find() -> {
                                        val endUserId = mentionEndUserPattern.group(0)?.split("deskapp:comment mention://enduser/")?.last()
                                        endUserId?.let { occurrenceId ->
                                            commentListener?.onLinkClicked(occurrenceId)
                                        }
                                    }
                                    else -> {
                                        commentListener?.onUrlClicked(url, comment)
                                    }
                                }
                            }catch (e : Exception){

                            }
                            // Returning true stops the WebView from navigating, so each tapped
                            // link is handled only through the listener branches above, and
                            // exceptions from them are caught.
                            return true
                        }
                    }
                }
            }

            ImageViewCompat.setImageTintList(moreOption, ColorStateList.valueOf(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_icon_tertiary)))

            // With no filter set, the icon is shown.
            if(visibilityFilter?.shouldShowMoreOption(comment) ?: true){
                moreOption.visibility = View.VISIBLE
                moreOption.setOnClickListener {
                    moreOptionClickListener.onMoreOptionClick(comment,moreOption)
                }
                // Reads as the comment label word followed by the comment's text.
                moreOption.contentDescription = moreOption.context.getString(R.string.accessibility_content_more_option_of,itemView.context.getString(R.string.common_blueprint_list_comment) + " " + comment.content)
            }
            else{
                moreOption.visibility = View.GONE
                // Clearing the listener stops a recycled, hidden icon from holding an earlier
                // comment.
                moreOption.setOnClickListener(null)
            }

            // When the commenter is both author and reviewer, the author string wins.
            if(comment.commenterId == articleAuthorId || comment.commenter.kbRole == "REVIEWER"){
                ToastHelper.showView(kbRole)
                kbRole.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_primary))
                kbRole.backgroundTintList = ColorStateList.valueOf(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_bg_fill_tertiary_default))
                kbRole.text = if (comment.commenterId == articleAuthorId) {
                    rootView.context.getString(R.string.article_author)
                } else {
                    rootView.context.getString(R.string.article_reviewer)
                }
            } else {
                ToastHelper.hideView(kbRole)
            }

            comment.commenter.label?.let { label ->
                ToastHelper.showView(userLabel)
                userLabel.text = label.name
                // A colour string that can't be parsed falls back to a theme colour. The same
                // applies to the background colour below.
                userLabel.setTextColor(parseColorOr(label.preferences.textColor, ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_primary)))
                // Only "RECTANGLE" selects the rectangular shape; any other value, including null,
                // gets the rounded one.
                userLabel.background = if (label.preferences.shape == "RECTANGLE") {
                    ContextCompat.getDrawable(rootView.context, R.drawable.user_label_rectangle)
                } else {
                    ContextCompat.getDrawable(rootView.context, R.drawable.user_label_rounded)
                }
                userLabel.backgroundTintList = ColorStateList.valueOf(parseColorOr(label.preferences.bgColor, ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_bg_fill_tertiary_default)))
            } ?: run {
                ToastHelper.hideView(userLabel)
            }
            // Shown only when the ticket and its number are both present; for example, number 105
            // displays as "#105".
            comment.ticket?.let { ticket ->
                if (ticket.ticketNumber != null) {
                    ToastHelper.showView(ticketNumber)
                    ticketNumber.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_accent_default))
                    ticketNumber.text = "#${ticket.ticketNumber}"
                    ticketNumber.setOnClickListener {
                        callbacks?.onTicketClick(ticket)
                    }
                } else {
                    ToastHelper.hideView(ticketNumber)
                }
            } ?: run {
                ToastHelper.hideView(ticketNumber)
            }

            // The plural string is used for more than one attachment; for example, 3 attachments
            // show the plural word followed by " - 3".
            if (comment.attachments.isNotEmpty()) {
                attachLayoutContainer.visibility = View.VISIBLE
                attachmentsHeader.text = "${itemView.context.getString(if (comment.attachments.size > 1) R.string.common_attachments else R.string.common_attachment)} - ${comment.attachments.size}"
                attachmentsHeader.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_tertiary))
                // The column count depends on the container's width, so wait until it has been measured
                attachLayoutContainer.viewTreeObserver.addOnPreDrawListener(
                    object : ViewTreeObserver.OnPreDrawListener {
                        // The listener stays registered across passes until the width is positive,
                        // then removes itself so the grid is built once for this bind. Returning
                        // true lets each draw go ahead.
                        override fun onPreDraw(): Boolean {
                            if (attachLayoutContainer.measuredWidth > 0) {
                                attachLayoutContainer.viewTreeObserver.removeOnPreDrawListener(this)
                                renderAttachments(comment.attachments)
                            }
                            return true
                        }
                    })
            }
            else{
                attachLayoutContainer.visibility = View.GONE
            }

            // The listener is set on every bind, but the button is visible only when the
            // moderation section is shown.
            approveButton.setOnClickListener {
                commentListener?.onItemSelected(comment)
            }

            // Only comments with exactly this status get the approval section; every other status
            // hides it.
            if (comment.status == "AWAITINGAPPROVAL") {
                approveButton.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_accent_default))
                approveLabel.setTextColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_text_primary))
                moderationSection.setCardBackgroundColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_bg_surface_overlay_quaternary))
                // The stroke width comes from the dp1 dimension, converted to pixels.
                moderationSection.setStrokeWidth(rootView.context.resources.getDimensionPixelOffset(R.dimen.dp1))
                moderationSection.setStrokeColor(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_border_primary))
                ToastHelper.showView(moderationSection)
            } else {
                ToastHelper.hideView(moderationSection)
            }
        }

    }

    /**
     * Host hooks for avatar and ticket taps: onAgentClick for agents, onUserClick for other
     * commenters with a parsed id, and onTicketClick for the ticket badge.
     */
    interface ArticleCommentCallbacks {
        fun onUserClick(userId: Long)
        fun onTicketClick(ticket: CommentTicket)
        fun onAgentClick(id: Long, name: String)
    }

}
