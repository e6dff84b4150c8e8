/*
 * Extends MessageAdapter, passing every constructor argument through unchanged, and takes over
 * view-type lookup only for the loading footer slot before handing message rows back to the base
 * adapter.
 */
package com.zoho.im.sdk.ui.messages

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.im.ImManager
import app.im.model.MessageMapper
import chat.attachment.AudioAttachmentViewHolder
import zim.model.ZIMMessage

class ChatMessageAdapter(
    recyclerView: RecyclerView,
    scrollToLastButton: View,
    stickyTextHeader: TextView,
    loadMoreListener: MessageAdapter.LoadMoreListener?,
    loadInbetweenListener: MessageAdapter.LoadInbetweenListener,
    itemLongClickListener: (ZIMMessage) -> Unit,
    replyMessageClickListener: (MessageMapper?) -> Unit,
    audioPlayer: AudioAttachmentViewHolder.AudioPlayer
) : MessageAdapter(
    recyclerView, scrollToLastButton, stickyTextHeader, loadMoreListener,
        loadInbetweenListener, itemLongClickListener, replyMessageClickListener, audioPlayer
) {


    override fun getItemViewType(position: Int): Int {
        // Position messageList.size is the slot one past the last message, which exists only when
        // a loading footer is shown; with 5 messages, position 5 yields TYPE_LOADING instead of
        // indexing messageList[5], which would throw.
        if (position == messageList.size && hasLoadingFooter()){
            return MessageViewType.TYPE_LOADING.ordinal
        }
        // Assumes each list entry is a ZIMMessage; any other element type throws
        // ClassCastException here.
        val message = (messageList[position] as ZIMMessage)

        val messageMapper = MessageMapper(message)
        val zimMessage = messageMapper.toMessage()
        val userId = ImManager.getInstance().getSession().getUserId()
        // The row's view type for messages comes entirely from the base adapter.
        return super.getItemViewType(position)
    }
}
