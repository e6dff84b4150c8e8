/*
 * Feeds a RecyclerView with a chat history held in one list, sorted by descending message index,
 * plus one extra row at the end for a loading footer. updateMessages replaces that list through a
 * DiffUtil pass while keeping the layout manager's saved scroll state, then resets the
 * per-position date cache and the highlighted position. getItemViewType maps each message's type,
 * status and attachment MIME type to a MessageViewType ordinal, and onCreateViewHolder and both
 * onBindViewHolder overloads turn that ordinal back into a holder class. The SectionAdapter
 * overrides add date keys, gap rows, a "new messages" header and date footers on top of those
 * rows. A scroll listener registered in init drives the sticky date label, the scroll-to-last
 * button and paging through the loadingMore and hasMoreMessages flags, and callers must reset
 * loadingMore after each page arrives.
 */
package com.zoho.im.sdk.ui.messages

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.agent.photo.PageRequest
import app.chat3.Constants
import app.headers.ChatUtils
import app.headers.SectionAdapter
import sdk.ZohoIMSDK
import chat.attachment.AttachmentImageViewHolder
import chat.attachment.AttachmentVideoViewHolder
import chat.attachment.AttachmentViewHolder
import chat.attachment.AttachmentViewHolder2
import chat.attachment.LayoutMessageViewHolder
import chat.attachment.AudioAttachmentViewHolder
import chat.attachment.EndSessionViewHolder
import chat.attachment.HeaderViewHolder
import chat.attachment.InfoViewHolder
import chat.attachment.LoadMoreViewHolder
import chat.attachment.LoadingViewHolder
import chat.attachment.LocationViewHolder
import chat.attachment.MessageViewHolder
import chat.attachment.MessageViewHolder2
import chat.attachment.NewMessageHeaderViewHolder
import chat.attachment.TemplateMessageViewHolder
import chat.attachment.UnhandledViewHolder
import com.zoho.im.core.domain.model.ZIMMessageStatus
import com.zoho.im.core.domain.model.ZIMMessageType
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.ChatItemLayout
import zim.model.ZIMMessage

/**
 * Takes the RecyclerView it lays out and the two views the scroll listener drives; the long-click
 * and reply listeners and audioPlayer are only handed on to holders during binding.
 */
open class MessageAdapter(
    private val recyclerView: RecyclerView,
    scrollToLastButton: View,
    stickyTextHeader: TextView,
    private val loadMoreListener: LoadMoreListener?,
    private val loadInbetweenListener: LoadInbetweenListener,
    private val itemLongClickListener: (ZIMMessage) -> Unit,
    private val replyMessageClickListener: (ZIMMessage) -> Unit,
    private val audioPlayer: AudioAttachmentViewHolder.AudioPlayer,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SectionAdapter {

    /**
     * Maps a row position to its formatted creation date. getItemViewType2 fills it lazily, and
     * updateMessages clears it, because after a list change the same position can point at a
     * different message.
     */
    private val hashCache = HashMap<Int, String>()
    /**
     * Backing list for every row except the trailing footer; getItemCount is its size plus one.
     * getMessages hands out this same instance.
     */
    private val messageList = ArrayList<ZIMMessage>()
    /**
     * Set on each updateMessages call and passed to layout and template holders; null until the
     * first update.
     */
    private var channelType: String? = null
    /**
     * The only position isHeader can report, recomputed from the highlight id on every update.
     */
    private var highlightedPosition: Int = RecyclerView.NO_POSITION
    /**
     * Threshold for the scroll-to-last button. The scroll listener writes it as the last visible
     * position plus Constants.retryLimit while position 0 is on screen; it stays -1 until that
     * first happens.
     */
    private var lastVisiblePosition: Int = -1
    /**
     * Copied from updateMessages; gates both the footer spinner and the scroll listener's
     * load-more call.
     */
    private var hasMoreMessages: Boolean = true
    /**
     * Guard against repeated onLoadMore calls: the scroll listener sets it right after calling the
     * listener, and it stays set until setLoading(false) or clearLoading is called.
     */
    private var loadingMore: Boolean = false

    /**
     * Called by the scroll listener when few rows remain past the last visible one;
     * StickyHeaderScrollListener holds the full condition.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    interface LoadMoreListener {
        fun onLoadMore()
    }

    @Suppress("unused")
    interface LoadInbetweenListener

    init {
        // The listener keeps a reference to this adapter and reads its paging flags and message
        // list on every scroll event.
        val stickyHeaderScrollListener = StickyHeaderScrollListener(
            stickyTextHeader = stickyTextHeader,
            adapter = this,
            scrollToLastButton = scrollToLastButton
        )
        recyclerView.addOnScrollListener(stickyHeaderScrollListener)
    }

    /**
     * Used by updateMessages: rows are matched by messageId, and a matched row is reported as
     * changed when equals says the old and new message differ, so an edited message keeps its
     * place but is rebound.
     */
    class MessageDiffCallback(
        private val oldItems: List<ZIMMessage>,
        private val newItems: List<ZIMMessage>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        @SuppressLint("DiffUtilEquals")
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return if (oldItems[oldItemPosition] != null && newItems[newItemPosition] != null)
                oldItems[oldItemPosition].messageId == newItems[newItemPosition].messageId
            else
                false
        }

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

    /**
     * Always true, so the row at messageList.size is always treated as the loading footer.
     */
    fun hasLoadingFooter(): Boolean {
        return true
    }

    fun isLoadMoreEnabled(): Boolean {
        return hasMoreMessages
    }

    fun isLoading(): Boolean {
        return loadingMore
    }

    /**
     * The caller sets this back to false when a requested page arrives; while it stays true no
     * further page is requested.
     */
    fun setLoading(loading: Boolean) {
        loadingMore = loading
    }

    fun setLastVisiblePosition(position: Int) {
        lastVisiblePosition = position
    }

    /**
     * When showing, sets the starting alpha and visibility before animating. The listener sets the
     * final visibility when the 100 ms animation ends.
     */
    fun animateScrollButton(scrollToLastButton: View, show: Boolean) {
        if (show) {
            scrollToLastButton.alpha = 0f
            scrollToLastButton.visibility = View.VISIBLE
        }

        // On hide, alpha and scale animate from their current values down to 0, and the listener
        // leaves the view GONE when the animation ends.
        scrollToLastButton.animate()
            .alpha(if (show) 1f else 0f)
            .scaleX(if (show) 1f else 0f)
            .scaleY(if (show) 1f else 0f)
            .setDuration(100)
            .setListener(ScrollButtonAnimatorListener(show = show, view = scrollToLastButton))
    }

    /**
     * Same effect as setLoading(false).
     */
    fun clearLoading() {
        loadingMore = false
    }

    /**
     * A new listener is built for each animateScrollButton call, so it carries the show flag of
     * the animation it was attached to and applies the matching final visibility.
     */
    private class ScrollButtonAnimatorListener(private val show: Boolean, private val view: View) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            if(show){
                view.visibility = View.VISIBLE
                view.clearAnimation()
                return
            }
            view.visibility = View.GONE
            view.clearAnimation()
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * Order matters: the layout manager state is saved before the diff is dispatched and restored
     * after the list is replaced, so the visible rows keep their place when messages are added. A
     * layout manager must be set, or the !! throws.
     */
    fun updateMessages(
        messages: List<ZIMMessage>, hasMore: Boolean, highlightId: String?,
        channelType: String
    ) {
        this.channelType = channelType
        val layoutManager = recyclerView.layoutManager
        val state = layoutManager?.onSaveInstanceState()!!

        // Compares the current contents of messageList against the new list before the list is
        // replaced, so the dispatched inserts, removes and changes describe the step from the old
        // list to the new one.
        val diffResult = DiffUtil.calculateDiff(MessageDiffCallback(messageList, messages))
        diffResult.dispatchUpdatesTo(this)
        hasMoreMessages = hasMore
        messageList.clear()

        messageList.addAll(messages)

        recyclerView.layoutManager?.onRestoreInstanceState(state)
        // Date keys are cached by position, so all of them are dropped whenever the list changes.
        hashCache.clear()

        // A highlight id that is not in the new list leaves highlightedPosition at NO_POSITION.
        highlightedPosition = RecyclerView.NO_POSITION
        if (!TextUtils.isEmpty(highlightId)) {
            // Linear scan where the first match wins; a highlight id matching the third message
            // gives highlightedPosition 2.
            for (i in 0 until messageList.size) {
                if (messageList[i].messageId == highlightId) {
                    highlightedPosition = i
                    break
                }
            }
        }
        // messages.size is the footer's position, so the spinner re-reads hasMoreMessages.
        // Position 1 is rebound with a payload, which image and video rows handle through their
        // payload paths instead of a full bind. Exceptions from either call are caught and
        // ignored.
        try {
            notifyItemChanged(messages.size)
            notifyItemChanged(1, "hasSenderImage")
        } catch (ignored: Exception) {

        }
    }

    /**
     * Returns the hash of a message's formatted creation date, so two positions give the same
     * value when their messages fall on the same date; isGroupStart compares neighbours this way.
     * The footer and out-of-range positions give 0. For example, with 10 messages itemCount is 11,
     * so positions 0 to 9 are keyed and 10 returns 0.
     */
    override fun getItemViewType2(position: Int): Int {
        if (position < itemCount - 1 && position > -1) {
            if (hashCache[position] != null) {
                return hashCache[position].hashCode()
            }
            // On a cache miss the date is formatted once and stored, so later calls for this
            // position only hash the cached string.
            val headerId = ChatUtils.formatDateOnly(messageList[position].createdTime)
            hashCache[position] = headerId
            return hashCache[position].hashCode()
        }
        return 0
    }

    /**
     * Holder for the SectionAdapter load-more row; bindLoadMoreHolder casts back to this same
     * type.
     */
    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return LoadMoreViewHolder.create(parent)
    }

    override fun bindLoadMoreHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder as LoadMoreViewHolder
        view.bind()
    }

    // True when the index of the next message does not directly follow this one's.
    override fun isFullSpan(position: Int): Boolean {
        if (position == RecyclerView.NO_POSITION)
            return false
        // Position 0 and the last message never count, and neither do rows whose messageId
        // contains "LOCAL". For example, index 40 followed by index 38 gives 40 != 39, so the
        // result is true and getLoadRange can be asked for the gap; 40 followed by 39 gives false.
        if (position != 0 && position < messageList.size - 1) {
            if (messageList[position].messageId.contains("LOCAL")) {
                return false
            }
            if (messageList[position].index.toInt() != messageList[position + 1].index.toInt() + 1) {
                return true
            }
        }
        return false
    }

    /**
     * The extra row is the loading footer, so even an empty list has one row.
     */
    override fun getItemCount(): Int = messageList.size + 1

    /**
     * Each constant's ordinal is used as the RecyclerView view type. getItemViewType never returns
     * TYPE_NONE or TYPE_CAROUSEL. A new constant must be handled in getItemViewType,
     * onCreateViewHolder and both onBindViewHolder overloads, or it falls through to the unhandled
     * branches.
     */
    enum class MessageViewType {
        TYPE_NONE,
        TYPE_TEXT,
        TYPE_LOCATION,
        TYPE_UNHANDLED,
        TYPE_TEMPLATE,
        TYPE_CAROUSEL,
        TYPE_LAYOUT,
        TYPE_LOADING,
        TYPE_INFO,
        TYPE_ATTACHMENT,
        TYPE_ATTACHMENT_IMAGE,
        TYPE_ATTACHMENT_FILE,
        TYPE_ATTACHMENT_AUDIO,
        TYPE_ATTACHMENT_VIDEO,
        TYPE_DELETED,
        TYPE_EXTERNAL_INFO
    }

    override fun getItemViewType(position: Int): Int {
        // The footer is checked first, because messageList has no element at that position.
        if (position == messageList.size && hasLoadingFooter()) {
            return MessageViewType.TYPE_LOADING.ordinal
        }
        // Every listed type except INFO becomes TYPE_DELETED when its status is DELETED; types
        // without a branch end up as TYPE_UNHANDLED below.
        when (messageList[position].type) {
            ZIMMessageType.TEXT -> {
                return if (messageList[position].status == ZIMMessageStatus.DELETED) {
                    MessageViewType.TYPE_DELETED.ordinal
                } else {
                    MessageViewType.TYPE_TEXT.ordinal
                }
            }
            ZIMMessageType.EXTERNAL_INFO -> {
                return if (messageList[position].status == ZIMMessageStatus.DELETED) {
                    MessageViewType.TYPE_DELETED.ordinal
                } else {
                    MessageViewType.TYPE_EXTERNAL_INFO.ordinal
                }
            }

            ZIMMessageType.TEMPLATE -> {
                return if (messageList[position].status == ZIMMessageStatus.DELETED) {
                    MessageViewType.TYPE_DELETED.ordinal
                } else {
                    MessageViewType.TYPE_TEMPLATE.ordinal
                }
            }
            // Chooses by substring of the attachment's MIME type, in this order: image, then text
            // or application, then audio, then video, then the generic type. "image/png" gives
            // TYPE_ATTACHMENT_IMAGE and "application/pdf" gives TYPE_ATTACHMENT_FILE. A
            // non-deleted attachment message needs a non-null attachment and type, or the !!
            // throws.
            ZIMMessageType.ATTACHMENT -> {
                return if (messageList[position].status == ZIMMessageStatus.DELETED) {
                    MessageViewType.TYPE_DELETED.ordinal
                } else if (messageList[position].attachment?.type!!.contains("image")) {
                    MessageViewType.TYPE_ATTACHMENT_IMAGE.ordinal
                } else if (messageList[position].attachment?.type!!.contains("text") || messageList[position].attachment?.type!!.contains(
                        "application"
                    )
                ) {
                    MessageViewType.TYPE_ATTACHMENT_FILE.ordinal
                } else if (messageList[position].attachment?.type!!.contains("audio")) {
                    MessageViewType.TYPE_ATTACHMENT_AUDIO.ordinal
                } else if (messageList[position].attachment?.type!!.contains("video")) {
                    MessageViewType.TYPE_ATTACHMENT_VIDEO.ordinal
                }
                else {
                    MessageViewType.TYPE_ATTACHMENT.ordinal
                }
            }
            ZIMMessageType.LOCATION -> {
                return if (messageList[position].status == ZIMMessageStatus.DELETED) {
                    MessageViewType.TYPE_DELETED.ordinal
                } else {
                    MessageViewType.TYPE_LOCATION.ordinal
                }
            }
            ZIMMessageType.LAYOUT -> {
                return if (messageList[position].status == ZIMMessageStatus.DELETED) {
                    MessageViewType.TYPE_DELETED.ordinal
                } else {
                    MessageViewType.TYPE_LAYOUT.ordinal
                }
            }
            // INFO rows never become TYPE_DELETED, whatever their status.
            ZIMMessageType.INFO -> {
                return MessageViewType.TYPE_INFO.ordinal
            }
            else -> {}
        }
        return MessageViewType.TYPE_UNHANDLED.ordinal
    }

    override fun isHeader(position: Int): Boolean {
        // Only the highlighted position can be a header, and not when it holds an info or external
        // info message.
        return position == highlightedPosition && messageList[position].type != ZIMMessageType.EXTERNAL_INFO && messageList[position].type != ZIMMessageType.INFO
    }

    override fun createHeaderHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return NewMessageHeaderViewHolder.create(parent)
    }

    /**
     * The text comes from the SDK singleton's application context, and the position is not used,
     * so every header shows the same string.
     */
    override fun bindHeader(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as NewMessageHeaderViewHolder
        val string = ZohoIMSDK.instance.appContext.getString(R.string.new_messages)
        viewHolder.setHeaderText(text = string)
    }

    /**
     * Date row inflated from item_messageheader; bindFooter fills it with the creation time of the
     * message at the given position.
     */
    override fun createFooterHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_messageheader, parent, false)
        return HeaderViewHolder(view)
    }

    override fun bindFooter(holder: RecyclerView.ViewHolder, position: Int) {
        val dateHeaderViewHolder = holder as HeaderViewHolder
        dateHeaderViewHolder.bindText(messageList[position].createdTime)
    }

    /**
     * RecyclerView calls this overload on each bind, with an empty payload list for a full bind.
     * Image and video rows with a non-empty payload, such as the one updateMessages sends to
     * position 1, go to openMessageList or openGallery with the whole list instead of a full bind.
     * All other types ignore payloads and bind fully.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // Works only because getItemViewType returns ordinals. Each cast assumes the holder class
        // that onCreateViewHolder creates for the same type, so the two whens must stay in step.
        when (MessageViewType.values()[getItemViewType(position)]) {
            MessageViewType.TYPE_TEXT -> {
                (holder as MessageViewHolder2).bind(
                    message = messageList[position],
                    isGroupStart(position),
                    isFirstOfSenderRun(position),
                    isFollowedByInfo(position),
                    itemLongClickListener,
                    replyMessageClickListener,
                )
            }
            MessageViewType.TYPE_DELETED -> {
                (holder as MessageViewHolder).bind(
                    message = messageList[position],
                    isGroupStart(position),
                    isFirstOfSenderRun(position),
                    isFollowedByInfo(position),
                    replyTo(messageList[position]),
                )
            }
            MessageViewType.TYPE_ATTACHMENT -> {
                (holder as AttachmentViewHolder2).bind(
                    message = messageList[position],
                    isGroupStart(position),
                    isFirstOfSenderRun(position),
                    isFollowedByInfo(position),
                    itemLongClickListener,
                    replyMessageClickListener,
                )
            }
            MessageViewType.TYPE_ATTACHMENT_IMAGE -> {
                if(payloads.isEmpty()){
                    (holder as AttachmentImageViewHolder).bind(
                        message = messageList[position],
                        isGroupStart(position),
                        isFirstOfSenderRun(position),
                        isFollowedByInfo(position),
                        itemLongClickListener,
                        replyMessageClickListener,
                    )
                }else{
                    (holder as AttachmentImageViewHolder).openMessageList(payloads,messageList,position)
                }

            }
            MessageViewType.TYPE_ATTACHMENT_FILE -> {
                (holder as AttachmentViewHolder).bind(
                    message = messageList[position],
                    isGroupStart(position),
                    isFirstOfSenderRun(position),
                    isFollowedByInfo(position),
                    itemLongClickListener,
                    replyMessageClickListener,
                )
            }
            // Every audio row receives the same audioPlayer instance that was passed to the
            // adapter.
            MessageViewType.TYPE_ATTACHMENT_AUDIO -> {
                (holder as AudioAttachmentViewHolder).bind(
                    message = messageList[position],
                    isGroupStart(position),
                    isFirstOfSenderRun(position),
                    isFollowedByInfo(position),
                    itemLongClickListener,
                    replyMessageClickListener,
                    audioPlayer
                )
            }
            // The reply callback for this holder is wrapped, so a null argument is dropped instead
            // of reaching replyMessageClickListener.
            MessageViewType.TYPE_ATTACHMENT_VIDEO -> {
                if(payloads.isEmpty()) {
                    (holder as AttachmentVideoViewHolder).bind(
                        message = messageList[position],
                        isGroupStart(position),
                        isFirstOfSenderRun(position),
                        isFollowedByInfo(position),
                        itemLongClickListener,
                        { it?.let(replyMessageClickListener) },
                    )
                }else{
                    (holder as AttachmentVideoViewHolder).openGallery(payloads,messageList,position)
                }
            }

            MessageViewType.TYPE_LOCATION -> {
                (holder as LocationViewHolder).bind(
                    message = messageList[position],
                    isGroupStart(position),
                    isFirstOfSenderRun(position),
                    isFollowedByInfo(position),
                    itemLongClickListener,
                    replyMessageClickListener,
                )
            }
            MessageViewType.TYPE_LAYOUT -> {
                (holder as LayoutMessageViewHolder).bind(
                    message = messageList[position],
                    isGroupStart(position),
                    isFirstOfSenderRun(position),
                    isFollowedByInfo(position),
                    channelType,
                    replyTo(messageList[position]),
                    itemLongClickListener
                )
            }
            MessageViewType.TYPE_TEMPLATE -> {
                (holder as TemplateMessageViewHolder).bind(
                    message = messageList[position],
                    isGroupStart(position),
                    isFirstOfSenderRun(position),
                    isFollowedByInfo(position),
                    channelType,
                    itemLongClickListener,
                    replyTo(messageList[position]),
                )
            }
            MessageViewType.TYPE_EXTERNAL_INFO -> {
                (holder as InfoViewHolder).bind(
                    message = messageList[position],
                )
            }
            // Logs through the SDK client interface on every bind of an unhandled row, not only
            // the first.
            MessageViewType.TYPE_UNHANDLED -> {
                ZohoIMSDK.instance.imClientInterface.logUnhandled()
                (holder as UnhandledViewHolder).bind(
                    message = messageList[position],
                )
            }
            // The spinner shows only when at least one message exists and more are available; on
            // an empty list the footer sits at position 0 and stays hidden.
            MessageViewType.TYPE_LOADING -> {
                val loadingViewHolder = holder as LoadingViewHolder
                loadingViewHolder.setLoading(show = position != 0 && hasMoreMessages)
            }
            MessageViewType.TYPE_INFO -> {
                (holder as EndSessionViewHolder).bind(
                    message = messageList[position],
                )
            }
            else -> {
                ZohoIMSDK.instance.imClientInterface.logUnhandled()
                (holder as UnhandledViewHolder).bind(
                    message = messageList[position],
                )
            }
        }
    }

    /**
     * Full bind with the same type-to-holder mapping as the payload overload, but without its
     * image and video payload paths.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (MessageViewType.values()[getItemViewType(position)]) {
            MessageViewType.TYPE_TEXT -> (holder as MessageViewHolder2).bind(
                message = messageList[position],
                isGroupStart(position),
                isFirstOfSenderRun(position),
                isFollowedByInfo(position),
                itemLongClickListener,
                replyMessageClickListener,
            )
            MessageViewType.TYPE_ATTACHMENT -> {
                (holder as AttachmentViewHolder2).bind(
                    message = messageList[position],
                    isGroupStart(position),
                    isFirstOfSenderRun(position),
                    isFollowedByInfo(position),
                    itemLongClickListener,
                    replyMessageClickListener,
                )
            }
            MessageViewType.TYPE_ATTACHMENT_IMAGE -> {
                (holder as AttachmentImageViewHolder).bind(
                    message = messageList[position],
                    isGroupStart(position),
                    isFirstOfSenderRun(position),
                    isFollowedByInfo(position),
                    itemLongClickListener,
                    replyMessageClickListener,
                )
            }
            MessageViewType.TYPE_ATTACHMENT_FILE -> {
                (holder as AttachmentViewHolder).bind(
                    message = messageList[position],
                    isGroupStart(position),
                    isFirstOfSenderRun(position),
                    isFollowedByInfo(position),
                    itemLongClickListener,
                    replyMessageClickListener,
                )
            }
            MessageViewType.TYPE_ATTACHMENT_AUDIO -> {
                (holder as AudioAttachmentViewHolder).bind(
                    message = messageList[position],
                    isGroupStart(position),
                    isFirstOfSenderRun(position),
                    isFollowedByInfo(position),
                    itemLongClickListener,
                    replyMessageClickListener,
                    audioPlayer
                )
            }
            MessageViewType.TYPE_ATTACHMENT_VIDEO -> {
                (holder as AttachmentVideoViewHolder).bind(
                    message = messageList[position],
                    isGroupStart(position),
                    isFirstOfSenderRun(position),
                    isFollowedByInfo(position),
                    itemLongClickListener,
                    { it?.let(replyMessageClickListener) },
                )
            }
            MessageViewType.TYPE_LOCATION -> (holder as LocationViewHolder).bind(
                message = messageList[position],
                isGroupStart(position),
                isFirstOfSenderRun(position),
                isFollowedByInfo(position),
                itemLongClickListener,
                replyMessageClickListener,
            )
            MessageViewType.TYPE_LAYOUT -> (holder as LayoutMessageViewHolder).bind(
                message = messageList[position],
                isGroupStart(position),
                isFirstOfSenderRun(position),
                isFollowedByInfo(position),
                channelType,
                replyTo(messageList[position]),
                itemLongClickListener
            )
            MessageViewType.TYPE_EXTERNAL_INFO -> (holder as InfoViewHolder).bind(
                message = messageList[position],
            )
            MessageViewType.TYPE_TEMPLATE -> (holder as TemplateMessageViewHolder).bind(
                message = messageList[position],
                isGroupStart(position),
                isFirstOfSenderRun(position),
                isFollowedByInfo(position),
                channelType,
                itemLongClickListener,
                replyTo(messageList[position]),
            )
            MessageViewType.TYPE_DELETED -> (holder as MessageViewHolder).bind(
                message = messageList[position],
                isGroupStart(position),
                isFirstOfSenderRun(position),
                isFollowedByInfo(position),
                replyTo(messageList[position]),
            )
            MessageViewType.TYPE_UNHANDLED -> {
                ZohoIMSDK.instance.imClientInterface.logUnhandled()
                (holder as UnhandledViewHolder).bind(
                    message = messageList[position],
                )
            }
            MessageViewType.TYPE_LOADING -> {
                val loadingViewHolder = holder as LoadingViewHolder
                loadingViewHolder.setLoading(show = position != 0 && hasMoreMessages)
            }
            MessageViewType.TYPE_INFO -> {
                (holder as EndSessionViewHolder).bind(
                    message = messageList[position],
                )
            }
            else -> {
                ZohoIMSDK.instance.imClientInterface.logUnhandled()
                (holder as UnhandledViewHolder).bind(
                    message = messageList[position],
                )
            }
        }
    }

    /**
     * viewType is a MessageViewType ordinal from getItemViewType. TYPE_UNHANDLED, TYPE_NONE and
     * TYPE_CAROUSEL have no branch here and get an UnhandledViewHolder, with a log call each time
     * one is created.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return when (MessageViewType.values()[viewType]) {
            MessageViewType.TYPE_TEXT -> MessageViewHolder2.create(parent)
            MessageViewType.TYPE_DELETED -> MessageViewHolder.factory.create(parent)
            MessageViewType.TYPE_ATTACHMENT -> AttachmentViewHolder2.create(parent)
            MessageViewType.TYPE_ATTACHMENT_AUDIO -> AudioAttachmentViewHolder.FACTORY.create(
                parent
            )
            MessageViewType.TYPE_ATTACHMENT_IMAGE -> AttachmentImageViewHolder.factory.create(parent)
            MessageViewType.TYPE_ATTACHMENT_VIDEO -> AttachmentVideoViewHolder.create(parent)
            MessageViewType.TYPE_ATTACHMENT_FILE -> AttachmentViewHolder.create(parent)
            MessageViewType.TYPE_LOCATION -> LocationViewHolder.create(parent)
            MessageViewType.TYPE_EXTERNAL_INFO -> InfoViewHolder.factory.create(parent)
            MessageViewType.TYPE_TEMPLATE -> TemplateMessageViewHolder.create(parent)
            MessageViewType.TYPE_INFO -> EndSessionViewHolder.factory.create(parent)
            MessageViewType.TYPE_LAYOUT -> LayoutMessageViewHolder.create(parent)
            MessageViewType.TYPE_LOADING -> LoadingViewHolder.create(parent)
            else -> {
                ZohoIMSDK.instance.imClientInterface.logUnhandled()
                UnhandledViewHolder.FACTORY.create(parent)
            }
        }
    }

    /**
     * True at the top and wherever the direction flips, but false right after an info or external
     * info row. Incoming followed by outgoing gives true; incoming, INFO, outgoing gives false for
     * the outgoing row, because its neighbour is the INFO row.
     */
    private fun isFirstOfSenderRun(position: Int): Boolean {
        if (position == 0) return true
        return messageList[position].direction != messageList[position - 1].direction
                && messageList[position - 1].type != ZIMMessageType.INFO && messageList[position - 1].type != ZIMMessageType.EXTERNAL_INFO
    }

    /**
     * A row starts a new group when it is first, when its direction differs from the previous row,
     * when the two rows have different date keys from getItemViewType2, or when the previous row
     * is not a text, attachment or template message. Two text messages from one side on the same
     * date give false. Each call past position 0 logs a group check.
     */
    private fun isGroupStart(position: Int): Boolean {
        if (position == 0) return true
        ZohoIMSDK.instance.imClientInterface.logGroupCheck()
        return messageList[position].direction != messageList[position - 1].direction ||
                getItemViewType2(position) != getItemViewType2(position - 1) ||
                (messageList[position - 1].type != ZIMMessageType.TEXT
                        && messageList[position - 1].type != ZIMMessageType.ATTACHMENT && messageList[position - 1].type != ZIMMessageType.TEMPLATE)
    }

    /** For holders that report the quote by id: passes the quoted message on. */
    private fun replyTo(message: ZIMMessage): (String?) -> Unit = { message.replyToMessage?.let(replyMessageClickListener) }

    /**
     * False for position 0 and for the last message, which has no next message; otherwise true
     * when the next row is an info or external info message.
     */
    private fun isFollowedByInfo(position: Int): Boolean {
        if (position == 0) return false
        if (position + 1 >= messageList.size) return false
        val currentMessage = messageList[position]
        val nextMessage = messageList[position + 1]
        return nextMessage.type == ZIMMessageType.INFO || nextMessage.type == ZIMMessageType.EXTERNAL_INFO
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one. The row is looked up only when the 200 ms delay ends, so a position not laid
     * out by then gets no highlight.
     */
    open fun scrollToPositionDelayed(position: Int, listView: RecyclerView) {
        Handler().postDelayed(
            {
                highlightItem(listView, position)
            },
            200
        )
    }

    // Range of missing messages between this position and the next, at most 50.
    fun getLoadRange(position: Int): PageRequest {
        // Needs a message at position + 1, as with the rows isFullSpan marks. Current index 120
        // and next index 40 give a diff of 80, capped to PageRequest(40, 50); current 45 and next
        // 40 give PageRequest(40, 5).
        var oldestIndex = messageList[position + 1].index
        var diff = messageList[position].index - oldestIndex
        var pageSize: Long = 50
        if (diff <= pageSize) {
            pageSize = diff
        }
        return PageRequest(oldestIndex.toInt(), pageSize.toInt())
    }

    fun getMessageAt(position: Int): ZIMMessage {
        return messageList[position]
    }

    /**
     * Matches on the message index, not on messageId, and returns -1 when no message has that
     * index.
     */
    fun findPositionById(id: Int): Int {
        return messageList.indexOfFirst { it.index.toInt() == id }
    }

    fun getLoadMoreListener(): LoadMoreListener? {
        return loadMoreListener
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it skip DiffUtil and
     * send no notifications.
     */
    protected fun getMessages(): ArrayList<ZIMMessage> = messageList

    fun getLastVisiblePosition(): Int {
        return lastVisiblePosition
    }

    companion object {
        private fun highlightItem(listView: RecyclerView, position: Int) {
            // findViewByPosition returns null for a position that is not laid out; row is then
            // null and the animation runs without changing anything. Otherwise the chatLayout
            // background fades from the imAccentLight theme colour to imBackground over 700 ms.
            val viewHolder = listView.layoutManager?.findViewByPosition(position)
            val row: ChatItemLayout? = viewHolder?.findViewById(R.id.chatLayout)
            val colorFrom = ChatUtils.resolveThemeAttr(listView.context, R.attr.imAccentLight)
            val colorTo = ChatUtils.resolveThemeAttr(listView.context, R.attr.imBackground)
            val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
            colorAnimation.duration = 700
            colorAnimation.addUpdateListener { animator -> updateHighlightColor(row, animator) }
            colorAnimation.start()
        }

        private fun updateHighlightColor(row: ChatItemLayout?, animator: ValueAnimator) {
            // Runs on each animation frame; animatedValue is the ARGB Int produced by
            // ArgbEvaluator.
            row?.setBackgroundColor(animator.animatedValue as Int)
        }
    }

    /**
     * On every scroll event it updates the sticky date label, shows or hides the scroll-to-last
     * button and requests more messages near the end of the list. The layout manager must be a
     * LinearLayoutManager, or the casts throw.
     */
    class StickyHeaderScrollListener(
        private val stickyTextHeader: TextView,
        private val adapter: MessageAdapter,
        private val scrollToLastButton: View,
    ) : RecyclerView.OnScrollListener() {

        /**
         * Rows that may remain between the last visible position and itemCount before a load is
         * requested. With 51 rows and row 47 visible last, 51 - 47 = 4 < 5, so onLoadMore fires.
         */
        private val loadMoreThreshold: Int = 5

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // The label is shown only while the list moves and is hidden as soon as it settles.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                stickyTextHeader.visibility = View.GONE
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Holds findLastVisibleItemPosition's result. The label shows that message's relative
            // date, but position 0 and the footer position leave the label unchanged.
            var firstVisibleItemPosition =
                (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            if (firstVisibleItemPosition > 0 && firstVisibleItemPosition < adapter.getMessages().size) {
                val header =
                    ChatUtils.formatRelativeDate(adapter.getMessages()[firstVisibleItemPosition].createdTime)
                stickyTextHeader.setText(header)
                if (stickyTextHeader.visibility == View.GONE) {
                    stickyTextHeader.visibility = View.VISIBLE
                }
            }

            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            firstVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()

            // While position 0 is visible, the threshold follows the last visible row plus
            // Constants.retryLimit; scrolling past that threshold shows the button, and coming
            // back below it hides it.
            if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                adapter.setLastVisiblePosition(linearLayoutManager.findLastVisibleItemPosition() + Constants.retryLimit)
            }

            // Showing sets VISIBLE at once, so later scroll events do not start the show animation
            // again. A position exactly equal to the threshold changes nothing.
            if (firstVisibleItemPosition > adapter.getLastVisiblePosition() && scrollToLastButton.visibility == View.GONE) {
                adapter.animateScrollButton(scrollToLastButton, true)
            } else if (firstVisibleItemPosition < adapter.getLastVisiblePosition() && scrollToLastButton.visibility == View.VISIBLE) {
                adapter.animateScrollButton(scrollToLastButton, false)
            }

            // All conditions must hold: more pages exist, no load is in flight, there are at least
            // 25 rows, and fewer than loadMoreThreshold rows lie past the last visible one.
            if (adapter.isLoadMoreEnabled() && !adapter.isLoading() && linearLayoutManager.itemCount != 1 && linearLayoutManager.itemCount >= 25 &&
                linearLayoutManager.itemCount - firstVisibleItemPosition < loadMoreThreshold &&
                adapter.getLoadMoreListener() != null
            ) {
                adapter.getLoadMoreListener()?.onLoadMore()
                // Set right after the call, so following scroll events skip the request until the
                // caller resets the flag.
                adapter.setLoading(true)
            }
        }
    }

}
