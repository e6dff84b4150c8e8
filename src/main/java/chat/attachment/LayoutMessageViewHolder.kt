/*
 * Binds a chat bubble whose body is built from the message's layout rows. bind clears the body
 * container, then applies the shared decoration through ChatMessageViews: status time, bubble
 * background, avatar, reply margins and long click. It then chooses how to build the body.
 * Outgoing layouts go through addLayoutSection with response data. Incoming layouts go through
 * addLayoutContainer, with a text fallback. Messages with no layout are shown as plain text.
 * Finally it sets the ChatItemLayout mode from the message direction.
 */
package chat.attachment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.im.core.domain.model.ZIMMessageDirection
import com.zoho.im.sdk.R
import com.zoho.im.sdk.ui.utils.views.ChatItemLayout
import com.zoho.im.sdk.ui.utils.views.RoundedImageView
import com.zoho.im.sdk.ui.utils.views.ViewState
import zim.model.ZIMMessage
import app.headers.ChatMessageViews
import app.headers.ZimMessageViews

class LayoutMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object factory {
        fun create(parent: ViewGroup): LayoutMessageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_layout, parent, false)
            return LayoutMessageViewHolder(view)
        }
    }

    private val layoutContainer: FrameLayout = itemView.findViewById(R.id.layoutContainer)
    private val timeText: TextView = itemView.findViewById(R.id.time)
    private val contentContainer: LinearLayout = itemView.findViewById(R.id.contentContainer)
    private val senderImage: RoundedImageView = itemView.findViewById(R.id.senderImage)
    private var chatLayout: ChatItemLayout = itemView.findViewById(R.id.chatLayout)
    private var container : ViewGroup = itemView.findViewById(R.id.container)

    // Nothing to reset for this item type.
    fun resetState() {
    }

    fun bind(
        message: ZIMMessage,
        showAvatar: Boolean,
        isFirst: Boolean,
        isLast: Boolean,
        channel: String?,
        replyMessageClickListener: (replyTargetId: String?) -> Unit,
        itemLongClickListener: (message: ZIMMessage) -> Unit
    ) {
        // Clearing the container is needed because a recycled holder still holds the previous
        // message's views, which would otherwise stack up.
        layoutContainer.removeAllViews()
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The container is reset to wrap-content in both directions on every bind.
        layoutContainer.layoutParams = params
        ChatMessageViews.bindStatusText(timeText, message)
        ChatMessageViews.setBubbleBackground(contentContainer, message)
        ChatMessageViews.bindAvatar(senderImage, message, showAvatar)
        ChatMessageViews.setReplyMargins(container, isFirst, isLast)
        ChatMessageViews.bindLongClickListener(itemView, itemLongClickListener, message)
        if (message.layout != null) {
            if (message.direction == ZIMMessageDirection.OUT) {
                // On the "WHATSAPP" channel, outgoing layouts get a fixed RespondedData(0, null)
                // instead of data parsed from the message.
                if(channel == "WHATSAPP") {
                    ZimMessageViews.addLayoutSection(itemView.context, message.layout?.rows, layoutContainer, ZimMessageViews.RespondedData(0, null))
                }
                else {
                    // On every other channel, including a null channel, the response data is
                    // parsed from the message itself.
                    ZimMessageViews.addLayoutSection(itemView.context, message.layout?.rows, layoutContainer, ZimMessageViews.parseResponse(message))}
                }
            else {
                ZimMessageViews.addLayoutContainer(itemView.context, message.layout?.rows, layoutContainer)
                // Incoming layouts also get a text message when they have no rows, or when the
                // first meta entry's type is "whatsapp_referral". A referral with rows therefore
                // shows both the rows and the text.
                if (message.layout?.rows?.isEmpty() == true) {
                    ZimMessageViews.addTextMessage(itemView.context, message, layoutContainer)
                }
                else if (message.layout?.meta?.firstOrNull()?.type == "whatsapp_referral") {
                    ZimMessageViews.addTextMessage(itemView.context, message, layoutContainer)
                }
            }
        }
        else {
            ZimMessageViews.addTextMessage(itemView.context, message, layoutContainer)
        }
        // Outgoing messages use the active view state; incoming and any other direction use the
        // idle state.
        if (message.direction == ZIMMessageDirection.OUT) {
            chatLayout.chatMode = ViewState.getActiveState()
        } else {
            chatLayout.chatMode = ViewState.getIdleState()
        }
        resetState()
    }
}
